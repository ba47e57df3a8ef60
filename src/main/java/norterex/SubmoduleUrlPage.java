/*
 * First wizard page, where the user edits the location of the repository to add as a submodule.
 * The field starts with the repository's URL, validate requires a non-empty value that
 * DirectoryPath can parse, and onNext parses it again, pairs it with the original repository's
 * revision and runs a SubmoduleAddTask through the toggleable panel, whose result later fills the
 * layout page.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import com.miratra.core.gui.WindowSupport;

final class SubmoduleUrlPage extends WizardPage implements CommitValidator {
    private final RepositoryFile context;
    private final AbstractPanel urlEditor;
    private final ObjectRef repository;
    private final RepositoryConfig submoduleSettings;
    private final ActionContext progressMonitor;

    private TextField urlField;

    public SubmoduleUrlPage(final RepositoryFile context, final ObjectRef repository, final SubmoduleWizard wizard, final RepositoryConfig submoduleSettings, final Config2 config, final ActionContext progressMonitor) {
        super("Configure URL", wizard);

        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (repository == null) {
            throw new IllegalArgumentException("repository is null");
        }
        if (wizard == null) {
            throw new IllegalArgumentException("serviceProvider is null");
        }
        if (submoduleSettings == null) {
            throw new IllegalArgumentException("submoduleSettings is null");
        }
        if (config == null) {
            throw new IllegalArgumentException("config is null");
        }
        if (progressMonitor == null) {
            throw new IllegalArgumentException("progressMonitor is null");
        }

        this.repository = repository;
        this.context = context;
        this.progressMonitor = progressMonitor;
        this.submoduleSettings = submoduleSettings;

        // Created in the constructor, so it exists both for createControl, which lays out its
        // control, and for onNext, which runs the task through it.
        urlEditor = new ToggleablePanel(false, this, getWizard(), config);
    }

    @Override
    public String getDescription() {
        return "Configure submodule URL for " + PathUtils.toDisplayPath(context.getFile());
    }

    @Override
    public Control createControl(final Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException("parent is null");
        }

        final Composite result = WindowSupport.createComposite(parent);

        urlField = TextField.create(SubmoduleTexts.getUrlLabel(), result);
        urlField.setText(repository.getUrl().getText());
        getBinder().bind(urlField, this);

        final Control urlControl = urlEditor.createControl(result);

        final GridLayoutHelper layout = GridLayoutHelper.create(result);
        layout.addLabelColumn();
        layout.addFillColumn();
        layout.addTrailingColumn();
        layout.addRow();
        layout.addLargeGap();
        layout.addRow();

        layout.add(urlField, 0, 0);
        // The panel goes in row index 2, after the large gap, spanning all three columns.
        layout.add(urlControl, 2, 0, 1, 3, false, true, true, true);

        if (result == null) {
            throw new IllegalStateException("result is null");
        }
        return result;
    }

    @Override
    public void validate(final CommandEvent event) throws InvalidFileException {
        if (event == null) {
            throw new IllegalArgumentException("event is null");
        }

        if (event == urlField) {
            // An empty value fails first with its own message; a value that DirectoryPath cannot
            // parse fails with the parser's message.
            final String urlOrPath = urlField.getNonEmptyValue();
            if (urlOrPath == null) {
                throw new InvalidFileException("Please enter a valid URL/path for the submodule.");
            }

            try {
                DirectoryPath.parse(urlOrPath);
            } catch (final ConfigFormatException e) {
                throw new InvalidFileException(e.getMessage());
            }
        }
    }

    @Override
    public void onNext() {
        final ObjectRef target;
        try {
            // Parses getText again rather than the validated value; a ConfigFormatException here
            // is rethrown unchecked as ConfigurationException.
            final DirectoryPath targetPath = DirectoryPath.parse(urlField.getText());
            // The target keeps the revision of the original repository and only replaces its
            // location.
            target = ObjectRef.create(targetPath, repository.getRevision());
        } catch (final ConfigFormatException e) {
            throw new ConfigurationException(e);
        }

        // The wizard is cast back to SubmoduleWizard because the task's result handler calls
        // applyLayout on it; errors go through an ActionErrorHandler for this page's action
        // context.
        urlEditor.runTask(new SubmoduleAddTask(context, target, submoduleSettings, new ActionErrorHandler(progressMonitor), (SubmoduleWizard) getWizard()));
    }

    @Override
    public Control getFocusControl() {
        return urlField.getControl();
    }
}
