package norterex;

/**
 * Handle of one view that its action panels, tasks and tool bars share, so that what they run is
 * reported to that view. Each view gets its own.
 */
public final class ResultHandler {
}
