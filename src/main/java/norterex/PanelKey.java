package norterex;

/**
 * Identifies a panel of a view, such as the one a view opens with.
 */
public interface PanelKey {
}
