package norterex;

/**
 * How an action panel presents its menus and toolbar; one instance is shared by all panels of a
 * kind, so they look alike.
 */
public final class ActionPanelStyle {
}
