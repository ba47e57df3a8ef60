package norterex;

/**
 * Listener of the history view's file list, handed to the {@link HistoryPanelController} that owns
 * the list. No member is called on it yet.
 */
interface ChangeListListener {
}
