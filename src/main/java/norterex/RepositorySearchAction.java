/*
 * Action that starts a recursive repository search from the directory in the page's path editor.
 * It is enabled while the editor yields a directory. execute reads the directory again, rejects a
 * path that is not an existing directory with an InputException, which is shown as an error
 * dialog, and otherwise runs a RepositorySearchTask under TaskProgress with the wizard's action
 * context.
 */
package norterex;

import java.io.File;

class RepositorySearchAction extends ActionItem
{
  final ExistingRepositoriesPage owner;

  RepositorySearchAction(ExistingRepositoriesPage owner, String title)
  {
    super(title);
    this.owner = owner;
  }

  /**
   * Enabled only while a directory is entered. execute checks for null again because the field
   * can change in between.
   */
  protected boolean isEnabled()
  {
    return owner.pathEditor.getDirectory() != null;
  }

  protected void execute()
  {
    final ActionContext context = ((GitSetupWizard)owner.getWizard()).getActionContext();

    try
    {
      final File startDirectory = owner.pathEditor.getDirectory();
      if (startDirectory == null)
      {
        return;
      }
      // A path to a file or to nothing fails here, so the search task only receives an existing
      // directory.
      if (!startDirectory.isDirectory())
      {
        throw new InputException(owner.pathEditor.getTextField(),
                                        "Please specify the directory where to search for repositories.",
                                        "The specified repository will be scanned recursively.");
      }

      TaskProgress.run(new RepositorySearchTask(this, startDirectory), owner.wizard,
                                     "Searching Repositories", true, false, new ActionErrorHandler(context), context);
    }
    catch (final InputException e)
    {
      ErrorDialogs.show(e, context);
    }
  }
}
