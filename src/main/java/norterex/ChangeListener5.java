package norterex;

/**
 * Receives the changes for its watched root in one call.
 */
public abstract interface ChangeListener5 {
	public abstract void onChanges(FileChanges changes);
}
