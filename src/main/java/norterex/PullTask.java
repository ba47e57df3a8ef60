package norterex;

import java.util.List;

/**
 * Runs after PullConfigDialog has finished and launches the pull for one branch with its config, so
 * the result message can name the merge mode.
 */
class PullTask implements Runnable {
    final BranchContext branch;
    final List remotes;
    final GitConfig gitConfig;
    final ActionContext context;
    final PullController pullController;

    PullTask(PullController pullController, BranchContext branch,
             List remotes, GitConfig gitConfig, ActionContext context) {
        this.pullController = pullController;
        this.branch = branch;
        this.remotes = remotes;
        this.gitConfig = gitConfig;
        this.context = context;
    }

    @Override
    public void run() {
        GitPullDialog.startForRepository(this.branch, this.remotes, this.gitConfig, pullController.taskRunner,
                this.context, new PullTaskResultListener(this));
    }
}
