/*
 * Callback run by OperationTracker.endBackground after each background pass ends.
 */
package norterex;

public interface BackgroundTask {

	void execute();
}
