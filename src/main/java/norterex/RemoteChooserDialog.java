/*
 * Dialog that lists a non-empty collection of remotes in a combo box sorted by name and preselects
 * the first one. It records the chosen remote when OK is pressed, and callers read it through
 * getSelectedRemote.
 */
package norterex;

import java.util.Collection;
import java.util.List;

import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public class RemoteChooserDialog extends AbstractDialog {

    private final Collection choices;
    private BranchComboBox remoteChooser;
    private RemoteIdentity2 selectedRemote;

    public RemoteChooserDialog(@NotNull Collection choices,
                               @NotNull String title,
                               @NotNull String dialogTitle,
                               @NotNull String description,
                               @NotNull ActionContext context) {

        super(268437600, dialogTitle, description, context);

        // An empty collection is rejected here because createControl preselects list.get(0).
        Preconditions.checkArgument(choices.size() > 0);

        this.choices = choices;

        setTitle(title);
    }

    @Override
    protected final Control createControl(@NotNull Composite parent) {

        Composite group = WindowSupport.createComposite(parent);

        remoteChooser = new RemoteItemField(this, "Remote", group);
        // Sorting fixes the order, so the default is the first remote by RemoteNameComparator, not
        // the first remote in the collection.
        List list = CollectionSorter.sorted(choices, RemoteNameComparator.INSTANCE);
        remoteChooser.setItems(list);
        // Until onOk runs, getSelectedRemote returns this first sorted entry.
        selectedRemote = (RemoteIdentity2) list.get(0);
        remoteChooser.select(selectedRemote);
        remoteChooser.setContext(getActionContext());

        GridLayoutHelper helper = GridLayoutHelper.create(group);
        helper.beginGrid();
        helper.setColumns();
        helper.setSpacing();

        helper.nextRow();
        helper.add(remoteChooser.getControl(), 0, 0);

        return group;
    }

    @Override
    protected final void onOk() {
        // The combo box is read only here, so a selection change counts only once onOk runs.
        selectedRemote = (RemoteIdentity2) remoteChooser.getSelectedItem();
        super.onOk();
    }

    @NotNull
    public final RemoteIdentity2 getSelectedRemote() {
        return selectedRemote;
    }

}
