/*
 * Wizard page that embeds an SshClientChooser for picking the SSH client. The page is constructed
 * with SshClientTexts.getTitle, while getTitle returns the description text with its note.
 * performOperation passes the chooser's bundled-client choice to the wizard and then runs the
 * supplied change applier.
 */
package norterex;

import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class GitConfigPage extends WizardPage
{
  private final SshClientChooser helper;

  public GitConfigPage(@NotNull final GitSetupWizard wizard)
  {
    super(SshClientTexts.getTitle(), wizard);
    helper = new SshClientChooser();
  }

  public String getTitle()
  {
    return SshClientTexts.getDescriptionWithNote();
  }

  @NotNull
  public Control createControl(@NotNull final Composite parent)
  {
    final Composite panel = WindowSupport.createComposite(parent);

    GridLayoutHelper.layout(helper.createControl(panel), panel);

    final AccountFilter filter = AccountFilter.create();
    // The chooser writes its settings into a fresh AccountFilter, and the filter is applied at
    // once, right after the chooser's control is laid out.
    helper.saveSettings(filter);
    filter.apply();

    return panel;
  }

  protected void performOperation(@NotNull final Runnable changeApplier)
  {
    final GitSetupWizard wizard = (GitSetupWizard)getWizard();
    // The SSH flag is set on the wizard before changeApplier runs, so the applier already sees the
    // new choice.
    wizard.setSshEnabled(helper.isBundledSelected());

    changeApplier.run();
  }

  public Control getControl()
  {
    return helper.getSelectedControl();
  }
}
