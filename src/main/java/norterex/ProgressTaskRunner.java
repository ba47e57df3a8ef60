/*
 * Runs each task given to the add dialog's panel under TaskProgress with the stored environment
 * and the given title, sending problems to a TaskProblemSink for that dialog.
 */
package norterex;

class ProgressTaskRunner implements TaskRunner2 {
  final Config2 environment;
  final ActionContext owner;
  final AddHostingProviderDialog dialog;

  ProgressTaskRunner(AddHostingProviderDialog dialog, Config2 environment, ActionContext owner) {
    this.dialog = dialog;
    this.environment = environment;
    this.owner = owner;
  }

  @Override
  public void runTask(String title, String message, ResultLoader loader) {
    TaskProgress.run(loader, this.environment, title, false, true, new TaskProblemSink(this.dialog, this.owner), this.owner);
  }
}
