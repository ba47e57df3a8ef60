/*
 * Handler returned by BlameProvider.execute. It opens the view first and only then selects the
 * requested line, when one was given.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class BlameViewStarter implements ActionHandler {
  final BlameProvider provider;
  final BlameFrame view;

  BlameViewStarter(BlameProvider provider, BlameFrame view) {
    this.provider = provider;
    this.view = view;
  }

  @Override
  public void run(@NotNull ActionContext context) {
    this.view.open();
    if (this.provider.lineNumber != null) {
      this.view.selectLine(this.provider.lineNumber);
    }

  }
}
