/*
 * Callback run with the handle whenever its notifications may have changed.
 */
package norterex;

public interface NotificationHandleListener {
	void onChanged(NotificationHandle handle);
}
