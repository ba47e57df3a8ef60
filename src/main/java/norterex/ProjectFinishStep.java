/*
 * On completion, copies the pending task's password into the settings' SSL client-certificate
 * password store, then runs the callback; the password is set before the callback so the callback
 * can use it.
 */
package norterex;

class ProjectFinishStep extends CallbackBase {
   ProjectFinishStep(HostingAccountPanel2 runner, GitHubSettings settings, Runnable callback) {
      this.task = runner;
      this.repository = settings;
      this.callback = callback;
   }

   public void onComplete() {
      this.repository.getSslClientCertificatePassword().setPassword(this.task.pendingTask.getPassword());
      this.callback.run();
   }

   final GitHubSettings repository;
   final Runnable callback;
   final HostingAccountPanel2 task;
}
