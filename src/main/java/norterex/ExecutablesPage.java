/*
 * Settings page for the paths of the Git and Mercurial executables, whose widgets live in a
 * VcsExecutablesPage. load must come first: it keeps the two settings objects and records the Git
 * path, the use-system-Git-Flow flag and the Hg path as they were. save() copies the widget values
 * into those settings. verifyAndRun then compares the settings with the recorded values and starts
 * an ExecutableVerifyTask only when something changed, otherwise running the callback at once.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.core.gui.HintLabel;
import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.WindowSupport;

public final class ExecutablesPage implements SettingsPage {

    /**
     * Shared with ExecutableVerifyTask and its reporters, which attach their error dialogs to its
     * widgets.
     */
    final VcsExecutablesPage pathProvider = new VcsExecutablesPage();
    final Config2 context;
    private final int helpContext;
    private final ActionContext monitor;
    private GitSettings settings;
    /**
     * Mercurial settings given to load; its executable is read and written here.
     */
    private HgSettings gitSettings;
    /**
     * Values seen at load, the baseline against which verifyAndRun detects changes.
     */
    private File gitExecutable;
    private boolean gitFlag;
    private File hgExecutable;

    public ExecutablesPage(Config2 context, int helpContext, ActionContext monitor) {
        super();
        this.context = context;
        this.helpContext = helpContext;
        this.monitor = monitor;
    }

    @Override
    public String getTitle() {
        return "Executables";
    }

    @Override
    public Control createControl(Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        Composite composite = WindowSupport.createComposite(parent);
        GridLayoutHelper panelLayout = this.pathProvider.buildPanel("Executables", this.monitor, (org.eclipse.swt.events.SelectionListener) null, composite);
        GridLayoutHelper layout = GridLayoutHelper.create(composite);
        layout.rowGap();
        layout.newRow();
        layout.padding();
        layout.newRow();
        layout.add(HintLabel.create("In order to use all " + AppInfo.getTitle() + " functionality, you need to have command line Git or Mercurial installed on your system. Provide here the full path to the installed 'git' or 'hg' executable.", SwtThreads.getResources().getDefaultFont(), this.helpContext, composite), 0, 0);
        layout.add(panelLayout, 2, 0);
        if (composite == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return composite;
    }

    @Override
    public void save(AccountFilter filter) {
        if (filter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.pathProvider.save(filter);
    }

    public void load(GitSettings settings, HgSettings gitSettings) {
        this.settings = settings;
        this.gitSettings = gitSettings;
        this.gitExecutable = settings.getGitExe();
        this.gitFlag = settings.check();
        this.hgExecutable = gitSettings.getExe();
        this.pathProvider.setGitExecutable(this.gitExecutable, true);
        this.pathProvider.setUseSystemGit(this.gitFlag);
        this.pathProvider.setHgExecutable(this.hgExecutable, true);
    }

    public void save() throws InputException {
        File gitExe = this.pathProvider.getGitExecutable();
        File hgExe = this.pathProvider.getHgExecutable();
        // Either executable may be empty, but not both; the error is attached to the Git widget
        // and nothing is stored.
        if (gitExe == null && hgExe == null) {
            throw new InputException(this.pathProvider.getGitState(), "Please specify either the 'git' or 'hg' executable.", "You need to install the Git or Mercurial command line tools on your system to be able to use " + AppInfo.getTitle() + ".");
        }
        this.settings.setGitExe(gitExe);
        this.settings.setUseSystemGitFlow(this.pathProvider.isUseSystemGit());
        this.gitSettings.setExe(hgExe);
    }

    public void verifyAndRun(Runnable onSuccess, ParentWindow parentWindow) {
        File gitExe = this.settings.getGitExe();
        boolean useSystemGitFlow = this.settings.check();
        File hgExe = this.gitSettings.getExe();
        // Example: loaded with Git path P and flag false; keeping P but turning the flag on makes
        // gitChanged true. A cleared path (null) never counts as changed.
        boolean gitChanged = gitExe != null && (!ObjectUtil.equal(gitExe, this.gitExecutable) || useSystemGitFlow != this.gitFlag);
        boolean hgChanged = hgExe != null && !ObjectUtil.equal(hgExe, this.hgExecutable);
        if (!gitChanged && !hgChanged) {
            onSuccess.run();
        } else {
            // Verification runs as a progress task titled "Verifying executables"; onSuccess is
            // handed to the task instead of being run here.
            TaskProgress.run(new ExecutableVerifyTask(this, parentWindow, gitChanged, gitExe, useSystemGitFlow, hgChanged, hgExe, onSuccess), this.context, "Verifying executables", false, true, parentWindow, this.monitor);
        }
    }
}
