/*
 * An action item that, when run, opens the installation's license.html in the browser under the
 * "License Agreement" title.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the license agreement of the installation in the browser.
 */
final class LicenseAgreementAction extends ActionItem {
  private final Listener2 directories;
  private final ActionContext context;

  LicenseAgreementAction(@NotNull Listener2 directories, @NotNull ActionContext context) {
    super();
    this.directories = directories;
    this.context = context;
  }

  @Override
  protected void execute() {
    // The address is rebuilt from the directories' app root on each run.
    new BrowserOpenAction(null, LicenseFactory.create(directories), LicenseTexts.title, context).execute();
  }
}
