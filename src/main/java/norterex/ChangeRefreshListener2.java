package norterex;

/**
 * Registered as the hunk list's drag listener. Each call re-checks the conflict state.
 */
class ChangeRefreshListener2 implements Callback {

    final StagingDiffPanel panel;

    ChangeRefreshListener2(StagingDiffPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        this.panel.updateConflictState();
    }
}
