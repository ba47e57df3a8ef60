/*
 * Forwards each run of the callback to the staging diff panel, making it update its conflict
 * state.
 */
package norterex;

/**
 * Registered as the hunk list's drag listener. Each call re-checks the conflict state.
 */
class ConflictStateRefresher implements Callback {

    final StagingDiffPanel panel;

    ConflictStateRefresher(StagingDiffPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        this.panel.updateConflictState();
    }
}
