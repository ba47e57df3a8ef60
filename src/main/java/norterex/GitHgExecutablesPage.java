/*
 * Wizard page where the user enters or searches for the git and hg executables. Its search button
 * runs the wizard search with skipPages true, so the result comes back to this page, where
 * applyPaths fills the fields. verify checks the entries before the wizard moves on.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.WindowSupport;

final class GitHgExecutablesPage extends WizardPage {

    @NotNull
    private final VcsExecutablesPage locator = new VcsExecutablesPage();
    @NotNull
    private final Config2 settings;
    @NotNull
    private final ActionContext errorHandler;

    @NotNull
    private final ProgressRunner dialogs;

    public GitHgExecutablesPage(@NotNull GitSetupWizard wizard, @NotNull Config2 settings, @NotNull ProgressRunner dialogs, @NotNull ActionContext errorHandler) {
        super(GitHgTexts.getTitle(), wizard);
        this.settings = settings;
        this.errorHandler = errorHandler;
        this.dialogs = dialogs;
    }

    @Override
    public String getDescription() {
        return GitHgTexts.getRequirementMessage();
    }

    @NotNull
    @Override
    public Control createControl(@NotNull Composite parent) {
        Composite composite = WindowSupport.createComposite(parent);

        final GridLayoutHelper layout = locator.buildPanel(getTitle(), errorHandler, new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                ((GitSetupWizard) getWizard()).searchGit(true);
            }
        }, composite);

        AccountFilter filter = AccountFilter.create();
        locator.save(filter);
        filter.apply();

        GridLayoutHelper.layout(layout, composite);

        return composite;
    }

    /**
     * postRunnable is what advances the wizard, so it runs only after verification or
     * confirmation. An InputException from reading a field shows an error and returns without
     * calling it, which leaves the user on the page.
     */
    @Override
    protected void verify(@NotNull final Runnable postRunnable) {
        final File gitExe;
        final boolean useSystemGit;
        final File hgExe;

        try {
            gitExe = locator.getGitExecutable();
            useSystemGit = locator.isUseSystemGit();
            hgExe = locator.getHgExecutable();
        } catch (InputException f) {
            ErrorDialogs.show(f, errorHandler);
            return;
        }

        // With at least one path given, the verifier receives postRunnable and decides whether to
        // run it.
        if (gitExe != null || hgExe != null) {
            dialogs.runWithProgress("Please wait", "Verifying executables...",
                    new GitExecutableVerifier(gitExe, useSystemGit, hgExe, (GitSetupWizard) getWizard(), postRunnable, settings, new ActionErrorHandler(errorHandler)));
        } else {
            // With neither path given, the user must confirm first. On Proceed, updatePaths with
            // nulls clears both settings and disables the user info page, and then the wizard
            // advances.
            new ConfirmDialog(GitHgTexts.getTitle(), "A Git or Mercurial installation is required to run " + AppInfo.getTitle() + ".", "You may proceed without specifying the command line Git or Hg executable now, however only a very limited set of functions work in this case. You can configure these executables in the preferences at a later time.", "Proceed", true, null, errorHandler).open(new AbstractAction() {
                @Override
                protected void execute() {
                    ((GitSetupWizard)getWizard()).updatePaths(null, null, null);
                    postRunnable.run();
                }
            });
        }
    }

    @Override
    public Control getControl() {
        return locator.getGitState().getControl();
    }

    /**
     * A null argument leaves that field unchanged, and useSystemGit is applied only together with
     * a git path.
     */
    public void applyPaths(File gitExe, boolean useSystemGit, File hgExe) {
        if (gitExe != null) {
            this.locator.setGitExecutable(gitExe, false);
            this.locator.setUseSystemGit(useSystemGit);
        }
        if (hgExe != null) {
            this.locator.setHgExecutable(hgExe, false);
        }
    }
}
