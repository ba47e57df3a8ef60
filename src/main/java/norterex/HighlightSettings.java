package norterex;

/**
 * The highlighting defaults of the text components, as the text settings hand them out with
 * their scheme.
 */
public interface HighlightSettings {
}
