/*
 * Compares two files in a dialog and can make one text side editable through an EditController
 * worker. When useWorker is false, or the worker is closed or inactive, tasks run at once on the
 * calling thread; otherwise they are queued on the worker. compare computes a CompareResult for
 * both sides and loads it through applyDocuments. It then points the worker at the side that has
 * content and is not binary, if there is one, and returns whether either side is binary.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileCompareDialog extends AbstractCompareDialog {
    /**
     * Decides whether createWorker builds an EditController or returns null.
     */
    private final boolean useWorker;

    /**
     * Used for the first compare only and then cleared to null, after which getResources is used.
     */
    @Nullable
    private ActionContext overrideResources;

    /**
     * Null until createControls calls createWorker, and it stays null when useWorker is false.
     */
    @Nullable
    private EditController worker;

    public FileCompareDialog(@NotNull ActionContext owner, String title, CompareSide leftSource, CompareSide rightSource, @Nullable ActionContext overrideResources, boolean useWorker, @NotNull ComparatorFactory factory, @NotNull FileActions actions, @NotNull ResultHandler commandHandler, EventSink settingsRegistry, @NotNull CompareOptions compareOptions, com.miratra.core.gui.DialogFactory settings, @NotNull TextViewSettings viewContext) {
        // The superclass constructor runs its restore task through runInWorker before the fields
        // below are assigned. The worker is null then, so the task runs at once.
        super(leftSource, rightSource, title, "", compareOptions, factory, actions, commandHandler, settingsRegistry, owner, settings, viewContext);
        if (owner == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (factory == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
        } else if (actions == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
        } else if (commandHandler == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "8"));
        } else if (compareOptions == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "10"));
        } else if (viewContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "12"));
        } else {
            this.overrideResources = overrideResources;
            this.useWorker = useWorker;
            initialize();
        }
    }

    @Override
    protected ActionItem createWorker() {
        // Each call replaces the stored worker.
        this.worker = this.useWorker ? new EditController(this, getResources()) : null;
        return this.worker;
    }

    @Override
    @NotNull
    protected StatusArea getWorkerState() {
        // BUSY only when a worker exists, is not closed and is active; every other case is IDLE.
        StatusArea workerState = (this.worker == null || this.worker.isClosed() || !this.worker.isActive()) ? StatusArea.IDLE : StatusArea.BUSY;
        if (workerState == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return workerState;
    }

    @Override
    protected void runInWorker(Runnable task) {
        if (task == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (getWorkerState() == StatusArea.IDLE) {
            task.run();
        } else {
            this.worker.runLater(task);
        }
    }

    @Override
    protected boolean compare(@NotNull CompareSide left, @NotNull CompareSide right, @Nullable CompareOptions compareOptions) {
        if (left == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (right == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            // The override resources apply to this one computation and are cleared right after.
            CompareResult result = CompareResult.compute(left.getOptions(), right.getOptions(), left.getSnapshot(), right.getSnapshot(), compareOptions, this.overrideResources != null ? this.overrideResources : getResources());
            this.overrideResources = null;
            SideResult leftSide = result.getLeft();
            SideResult rightSide = result.getRight();
            // A side counts as editable only when it has content and its result is not binary.
            boolean hasLeft = left.getContent() != null && !leftSide.isBinary();
            boolean hasRight = right.getContent() != null && !rightSide.isBinary();
            // At most one side may be editable.
            Preconditions.check(!hasLeft || !hasRight);
            // Fetched before applyDocuments, so this throws if createContents has not run.
            OptionsVisitor model = getDiffModel();
            applyDocuments(leftSide, hasLeft, rightSide, hasRight);
            TextView command = null;
            TextModel arguments = null;
            ContentSource content = null;
            RevisionBase path = null;
            // The left side wins when editable, then the right. When neither is editable, the
            // worker receives four nulls.
            if (hasLeft) {
                command = model.getLeftView();
                arguments = model.getLeftModel();
                content = left.getContent();
                path = pickDocument(leftSide.getDocument(), left);
            } else if (hasRight) {
                command = model.getRightView();
                arguments = model.getRightModel();
                content = right.getContent();
                path = pickDocument(rightSide.getDocument(), right);
            }
            if (this.worker != null) {
                this.worker.setTarget(command, arguments, content, path);
            }
            // True when either side is binary. shellCreated stores this value as the force-text
            // state.
            return leftSide.isBinary() || rightSide.isBinary();
        }
    }

    @NotNull
    private static RevisionBase pickDocument(@NotNull TextDocument path, @NotNull CompareSide side) {
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (side == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (path.getText() != null) {
            return path;
        } else {
            return side.getOptions();
        }
    }
}
