package norterex;

/**
 * Runs the runner with a new AuthRequest, then passes the settings to the listener.
 */
class ProjectTask implements Runnable {
   ProjectTask(AuthRunner runner, GitHubSettings settings, AccountCallback2 callback) {
      this.task = runner;
      this.repository = settings;
      this.listener = callback;
   }

   public void run() {
      // A null first argument to AuthRequest is passed deliberately; the runner's session is
      // reused.
      this.task.execute(this.repository, new AuthRequest(null, this.task.session), new ProjectCallback(this));
   }

   final GitHubSettings repository;
   final AccountCallback2 listener;
   final AuthRunner task;
}
