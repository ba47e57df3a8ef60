/*
 * Parameterless callback that RefreshManager.refreshWith passes into refresh tasks.
 */
package norterex;

public interface Callback {
    void run();
}
