/*
 * Callback that receives file events.
 */
package norterex;

public interface FileEventListener {
	void onFileEvent(FileEvent fileEvent);
}
