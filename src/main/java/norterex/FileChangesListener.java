/*
 * Callback for batched file changes of one watched root.
 */
package norterex;

/**
 * Receives the changes for its watched root in one call.
 */
public abstract interface FileChangesListener {
	public abstract void onChanges(FileChanges changes);
}
