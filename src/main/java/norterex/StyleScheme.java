package norterex;

/**
 * The text styles of a text component's scheme, as the text settings hand it out.
 */
public interface StyleScheme {
}
