/*
 * Dialog with a single URL field, used when the edited entry is a remote branch rather than a
 * configured remote. The field is prefilled from the given URL and bound to validate, which
 * rejects an empty value. On OK the field text is stored in remoteName for UrlTaskCallback to
 * read.
 */
package norterex;

import java.io.File;

import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class RemoteUrlDialog extends AbstractDialog implements CommitValidator {

    private final RemoteUrl url;
    private final File directory;
    private TextField urlEditor;
    /**
     * Holds the URL field text, not a remote's name; it is null until onOk runs.
     */
    private String remoteName;

    public RemoteUrlDialog(RemoteUrl url,
                           @NotNull File directory,
                           @NotNull ActionContext context) {

        super(268437616, "Configure remote properties",
                "Change the URL of the remote.", context);

        this.url = url;
        this.directory = directory;

        setTitle("Remote Properties");

        getOkButton().setText("Store");
    }

    @Override
    public void validate(@NotNull CommandEvent evt) throws InvalidFileException {
        // Only an empty URL is rejected here; the store verifies that the URL can be reached.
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
        // A null url leaves the field empty.
        if (url != null) {
            urlEditor.setText(url.toEncodedString(true));
        }

        // This binding routes URL field events to validate, which checks them by comparing the
        // event with urlEditor.
        getBinder().bind(urlEditor, this);

        // Same account filtering as the properties dialog, applied to the only field here.
        AccountFilter filter = AccountFilter.create();
        urlEditor.addFilter(filter);

        GridLayoutHelper helper = GridLayoutHelper.create(group);
        helper.beginGrid();
        helper.setColumns();
        helper.setSpacing();

        helper.nextRow();
        helper.add(urlEditor, 0, 0);

        return group;
    }

    @Override
    protected void onOk() {
        // The text is captured before super.onOk so that getRemoteName can return it after the
        // dialog finishes.
        remoteName = urlEditor.getText();
        super.onOk();
    }

    @NotNull
    public String getRemoteName() {
        return remoteName;
    }

}
