/*
 * Base for actions that copy a text summary of a project model to the clipboard. include enables
 * the action through hasContent: the model's settings must be dirty, or its snapshot or store list
 * must be non-empty. On selection, showInfo builds one description per item and copies them as
 * sorted lines. The items come from the settings refs when there are any; otherwise they are each
 * repository root in the snapshot plus each store item. Subclasses supply describeItem, and the
 * static factories build three concrete actions.
 */
package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public abstract class AbstractMessageAction extends ProjectModelHolder {
    public static final com.miratra.core.gui.KeyStroke STYLE_PRIMARY;
    public static final com.miratra.core.gui.KeyStroke STYLE_SECONDARY;
    private final Display display;

    protected abstract String describeItem(RepositoryFile entry);

    /**
     * Puts both shared shortcut strokes on the entry and returns that same entry, so the call can
     * be chained.
     */
    public static ActionEntry applyStyles(ActionEntry checkbox) {
        checkbox.setShortcuts(STYLE_PRIMARY, STYLE_SECONDARY);
        return checkbox;
    }

    public static ActionItem createSelectionAction(ProjectModel model, Display display) {
        return new ChangeTree(model, display);
    }

    public static ActionItem createRevisionAction(ProjectModel model, Display display) {
        return new ChangeListAdapter(model, display);
    }

    public static ActionItem createBranchAction(ProjectModel model, Display display) {
        return new DisplayBridge(model, display);
    }

    AbstractMessageAction(@NotNull ProjectModel manager, Display display) {
        super(manager);
        this.display = display;
        // Registers this action with the model it was built for.
        manager.addListener(this);
    }

    protected final boolean hasContent(@NotNull ProjectModel manager) {
        // A dirty settings object counts as content even when the snapshot and the store are both
        // empty.
        if(manager.getSettings().isDirty()) {
            return true;
        } else {
            ChangeSet4 modification = manager.getSnapshot();
            ItemHolder status = manager.getStore();
            return modification.size() > 0 || status.getList().size() > 0;
        }
    }

    @Override
    protected boolean isAlwaysEnabled() {
        return true;
    }

    protected final void showInfo(@NotNull ProjectModel manager) {
        ItemHolder status = manager.getStore();
        RefSource2 settings = manager.getSettings();
        ChangeSet4 modification = manager.getSnapshot();
        // The set removes duplicate lines: two items that describe to the same text give one line.
        Set<String> set = new HashSet();
        Collection<TimestampedItem> references = settings.getRefs();
        // When there are refs, they are the only source, and the snapshot and store are not read.
        if(references.size() > 0) {
            Iterator<TimestampedItem> referenceIterator = references.iterator();

            while(referenceIterator.hasNext()) {
                TimestampedItem reference = referenceIterator.next();
                set.add(this.describeItem(reference.getDescriptor()));
            }
        } else {
            Iterator<Repository4> repositoryIterator = modification.getAll().iterator();

            while(repositoryIterator.hasNext()) {
                Repository4 repository = repositoryIterator.next();
                // Each repository is described through an entry for the root path of its absolute
                // directory.
                set.add(this.describeItem(FileEntryImpl.create(repository.getAbsoluteDirectory(), FilePath.ROOT)));
            }

            Iterator<ConfigurableItem> itemIterator = status.getList().iterator();

            while(itemIterator.hasNext()) {
                ConfigurableItem configurableItem = itemIterator.next();
                set.add(this.describeItem(configurableItem.getDescriptor()));
            }
        }

        List<String> list = CollectionSorter.toSortedList(set);
        StringBuilder builder = new StringBuilder();
        Iterator<String> lineIterator = list.iterator();

        while(lineIterator.hasNext()) {
            String item = lineIterator.next();
            // A newline is added only between items, so the text has no trailing newline, and an
            // empty set copies an empty string.
            if(builder.length() > 0) {
                builder.append('\n');
            }

            builder.append(item);
        }

        com.miratra.core.gui.ClipboardUtil.copy(builder.toString(), this.display);
    }

    @Override
    protected boolean include(Ancestor object) {
        // The object must be a ProjectModel, or the cast throws ClassCastException. The same holds
        // for onItemSelected.
        return this.hasContent((ProjectModel) object);
    }

    @Override
    protected void onItemSelected(Object object) {
        this.showInfo((ProjectModel) object);
    }

    static {
        STYLE_PRIMARY = new com.miratra.core.gui.KeyStroke(66 << 16, 67);
        STYLE_SECONDARY = new com.miratra.core.gui.KeyStroke(3 << 16, 9 | 1 << 24);
    }
}
