package norterex;

/**
 * Runs the runner with a new AccessRequest, then passes the settings to the listener.
 */
class ProjectTask implements Runnable {
   ProjectTask(HostingAccountPanel2 runner, GitHubSettings settings, AccountSettingsCallback callback) {
      this.task = runner;
      this.repository = settings;
      this.listener = callback;
   }

   public void run() {
      // A null first argument to AccessRequest is passed deliberately; the runner's context is
      // reused.
      this.task.connectAndRun(this.repository, new AccessRequest(null, this.task.context), new ProjectCallback(this));
   }

   final GitHubSettings repository;
   final AccountSettingsCallback listener;
   final HostingAccountPanel2 task;
}
