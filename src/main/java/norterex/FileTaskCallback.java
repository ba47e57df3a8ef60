/*
 * FileJob calls onExecute before it refreshes; FileWatcher2 calls onFinished on relevant file
 * changes.
 */
package norterex;

public interface FileTaskCallback {
    void onFinished();

    void onExecute() throws ProcessException;
}
