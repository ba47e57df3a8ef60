package norterex;

/**
 * A panel that shows text in the colours, fonts and styles of the text settings, as the text
 * settings create it for a display.
 */
public interface TextPanel {
}
