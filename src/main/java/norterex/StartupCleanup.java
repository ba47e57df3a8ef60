/*
 * Executing this action turns on StatusScanner2 tracing.
 */
package norterex;

public class StartupCleanup extends ActionItem {
    public StartupCleanup() {
    }

    @Override
    protected void execute() {
        StatusScanner2.enableTracing();
    }
}
