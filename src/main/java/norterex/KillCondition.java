/*
 * Polled by a watcher to decide when a running process must be killed.
 */
package norterex;

public interface KillCondition {
	
	boolean isKillRequested();
}
