package norterex;

/**
 * The state of the application's tools menu that the application's components keep and hand, with
 * the menu's context type, to the builder of the menu's items each time the menu opens.
 */
public final class MenuState {
}
