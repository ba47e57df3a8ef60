/*
 * Unstages files selected in the log view. When exactly one directory change is selected, a scan
 * handler is registered that later lists the staged files in a dialog. Otherwise the file
 * selection is filtered down to added, modified or removed files and unstaged right away. Both
 * routes end in unstageFrom, which runs an UnstageCommand through the operation filter.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import com.miratra.core.gui.WindowSettings;
import org.jetbrains.annotations.NotNull;

public final class UnstageAction extends RepositoryOperations2 {
    /**
     * Both routes use this set as the filter, so only files in these three states can be unstaged.
     */
    private static final Set STASHABLE_STATES = GitFileStatusType.setOf(GitFileStatusType.added, GitFileStatusType.modified, GitFileStatusType.removed);
    private static final Set STAGED_STATES = FileStatus3.setOf(new FileStatus3[]{FileStatus3.TRACKED});
    final WindowSettings texts;

    public UnstageAction(LogModel model, WindowSettings texts, AppliedContext appliedContext) {
        super(model, appliedContext);
        this.texts = texts;
        model.addListener(this);
    }

    protected boolean canUnstage(@NotNull LogModel model) {
        // Any selected file in one of these states is enough. Otherwise, exactly one directory
        // change must be selected, holding tracked content and no missing files.
        if(model.getFileSelection().hasAnyState(STASHABLE_STATES)) {
            return true;
        } else {
            ChangeSelection2 selection = model.getDirectorySelection();
            return selection.containsAnyState(STAGED_STATES) && selection.hasSingleChange() && selection.hasNoStatesIn(Collections.singleton(FileStatus3.MISSING));
        }
    }

    protected void unstageSelection(@NotNull LogModel model) {
        ChangeFilterImpl filter = new ChangeFilterImpl(STASHABLE_STATES, null, null, false);
        TrackedItem item = model.getDirectorySelection().getSingleChange();
        // With no single directory change selected, the filtered file selection is unstaged
        // directly and no dialog is shown.
        if(item == null) {
            ChangeList2 scanResult = ChangeList2.fromSource(model.getFileSelection(), filter);
            this.unstageFrom(scanResult.toPaths());
        } else {
            this.unstageFiles(item.getStatus(), filter);
        }

    }

    private void unstageFiles(RepositoryFile entry, ChangeFilterImpl filter) {
        // The registered handler receives the scan result and decides whether to show a message or
        // the selection dialog.
        context.getOperationFilter().register(new UnstageResultHandler(this, filter, entry));
    }

    void unstageFrom(RepositorySet files) {
        context.getOperationFilter().execute(new UnstageCommand(files.values()), new PrefixFilter("Unstage"));
    }

    @Override
    protected boolean include(Ancestor ancestor) {
        return this.canUnstage((LogModel)ancestor);
    }
    @Override
    protected void handle(Object object) {
        this.unstageSelection((LogModel)object);
    }

}
