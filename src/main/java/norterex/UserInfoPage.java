/*
 * Wizard page for the default user name and e-mail of Git and Hg. A GitUserConfig model sits
 * between a PersonInputPage form and the stored settings. save loads the model from GitSettings
 * and copies it into the form. performOperation copies the form into the model before running the
 * change applier, and validate writes the model to GitSettings and HgSettings.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class UserInfoPage extends WizardPage
{
  private final GitUserConfig model = new GitUserConfig();
  private final PersonInputPage hint = new PersonInputPage("Either provide your user name and e-mail address or leave both input fields empty.");
  private final GitSettings settings;
  private final HgSettings sessionContext;
  private final Config2 callback;

  public UserInfoPage(@NotNull final GitSetupWizard wizard,
      @NotNull final GitSettings settings,
      @NotNull final HgSettings sessionContext,
      @NotNull final Config2 callback)
  {
    super("User Information", wizard);

    this.settings = settings;
    this.sessionContext = sessionContext;
    this.callback = callback;
  }

  public String getTitle()
  {
    // On Windows the prefix is empty, so the text names the bare file names; elsewhere it reads
    // ~/.gitconfig and ~/.hgrc.
    final String home = Platform.isWindows() ? "" : "~/";

    return "User name and e-mail will be stored as part of your commits. " +
        "Here you can configure the default values which are stored in " +
        home + ".gitconfig and " + home + ".hgrc (or mercurial.ini).";
  }

  @NotNull
  public Control createControl(@NotNull final Composite parent)
  {
    return hint.createControl(getBinder(), parent);
  }

  protected void performOperation(@NotNull final Runnable changeApplier)
  {
    // Set values from UI in model
    final Pair ui = hint.getIdentity();

    model.setUserName((String)ui.getFirst());
    model.setUserEmail((String)ui.getSecond());

    changeApplier.run();
  }

  public boolean save(boolean validate, boolean cancelled, Config3 stopCheck) {
    // The form is refreshed after loading, so it shows the model's values whatever loadSettings
    // returns.
    final boolean result = model.loadSettings(settings, validate, cancelled, stopCheck);

    hint.setValues(model.getUserName(), model.getUserEmail());

    return result;
  }

  public void validate(boolean allow, boolean rollback) throws ProcessException
  {
    model.saveSettings(settings, sessionContext, allow, rollback, callback);
  }
}
