/*
 * Dialog for editing a configured remote: a URL field prefilled from the current config and a
 * background poll/fetch checkbox. The URL field is bound to validate. The checkbox label warns
 * when the repository is not a favorite. On OK the field text and checkbox state are copied into
 * remoteName and backgroundPoll, which PropertiesTaskCallback reads.
 */
package norterex;

import com.miratra.core.gui.LabelFactory;

import java.io.File;

import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class RemotePropertiesDialog extends AbstractDialog implements CommitValidator {

    private final RemoteUrl url;
    private final File directory;
    private final RepositoryManager repository;
    private TextField urlEditor;
    private CheckBox pollEditor;
    /**
     * Holds the URL field text, not a remote's name; it is null until onOk runs.
     */
    private String remoteName;
    /**
     * Starts as the value read from the config and is overwritten with the checkbox state in onOk.
     */
    private boolean backgroundPoll;

    public RemotePropertiesDialog(RemoteUrl url, boolean backgroundPoll,
                                  @NotNull File directory,
                                  @NotNull RepositoryManager repository,
                                  @NotNull ActionContext context) {

        super(268437616, "Configure remote properties",
                "Change the URL and other properties for the remote.", context);

        this.url = url;
        this.backgroundPoll = backgroundPoll;
        this.directory = directory;
        this.repository = repository;

        setTitle("Remote Properties");

        getOkButton().setText("Store");
    }

    @Override
    public void validate(@NotNull CommandEvent evt) throws InvalidFileException {
        // Only URL field events are checked; an empty URL blocks commit.
        if (evt == urlEditor) {
            if (urlEditor.getNonEmptyValue() == null) {
                throw new InvalidFileException("Please enter the URL or path of the remote repository.");
            }
        }
    }

    @Override
    protected Control createControl(@NotNull Composite parent) {
        Composite group = WindowSupport.createComposite(parent);

        urlEditor = AddRemoteDialog.createUrlField(null, directory, group);
        if (url != null) {
            // A null url leaves the field empty; otherwise it shows the encoded form of the stored
            // URL.
            urlEditor.setText(url.toEncodedString(true));
        }

        // validate compares its event with urlEditor, so this binding is what makes the empty-URL
        // check run.
        getBinder().bind(urlEditor, this);

        Repository4 repo = repository.findRepository(directory);
        // A repository the manager cannot find counts as not a favorite.
        boolean isFavorite = repo != null && repo.isFavorite();

        LabelFactory labelFactory = new LabelFactory();

        pollEditor = new CheckBox("Background Poll/Fetch", labelFactory, group);
        pollEditor.setSelected(backgroundPoll);

        // Only the label text changes; the checkbox itself stays selectable whether or not the
        // repository is a favorite.
        if (!isFavorite) {
            labelFactory.setText("Repository needs to be marked as 'favorite' to have background poll/fetch enabled.");
        }

        // One AccountFilter instance is shared by both controls.
        AccountFilter filter = AccountFilter.create();
        urlEditor.addFilter(filter);
        pollEditor.addFilter(filter);

        GridLayoutHelper helper = GridLayoutHelper.create(group);
        helper.beginGrid();
        helper.setColumns();
        helper.setSpacing();

        helper.add(urlEditor, helper.nextRow(), 0);
        helper.finishRow();

        helper.addSpanning(pollEditor.getControl(), helper.nextRow(), 0, 1, 3, false, true, false, false);

        return group;
    }

    @Override
    protected void onOk() {
        // The values are copied out before super.onOk, so the getters return them after the dialog
        // finishes.
        remoteName = urlEditor.getText();
        backgroundPoll = pollEditor.isSelected();

        super.onOk();
    }

    @NotNull
    public String getRemoteName() {
        return remoteName;
    }

    public boolean isBackgroundPoll() {
        return backgroundPoll;
    }

}
