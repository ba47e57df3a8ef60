/*
 * Opens the startup repositories; queued for a log command that has neither one nor two arguments.
 */
package norterex;

class OpenLogTask implements Runnable {
    final GitContext context;
    final CommandConnection connection;

    OpenLogTask(CommandConnection owner, GitContext context) {
        this.connection = owner;
        this.context = context;
    }

    public void run() {
        this.context.openStartupRepos();
    }
}
