package norterex;

/**
 * The context of the application's menus and task queue: one instance is created at start and
 * shared by the tools menu and the event queue, so both refer to the same context.
 */
public final class ContextType {
}
