package norterex;

/**
 * The fonts of a text component's scheme, as the text settings hand it out.
 */
public interface FontScheme {
}
