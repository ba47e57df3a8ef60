package norterex;

/**
 * The content a settings page shows and edits; the page is built around it.
 */
public interface PageSettings {
}
