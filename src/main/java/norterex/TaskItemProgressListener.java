/*
 * Progress listener holding an SWT TaskItem. Neither callback touches the item: text is ignored,
 * and onRun only rejects a null runnable.
 */
package norterex;

import org.eclipse.swt.widgets.TaskItem;
import org.jetbrains.annotations.NotNull;

final class TaskItemProgressListener implements TaskProgressListener {
    final TaskItem taskItem;

    TaskItemProgressListener(TaskItem item) {
        this.taskItem = item;
    }

    @Override
    public void onText(String text) {
    }

    @Override
    public void onRun(@NotNull Runnable runnable) {
        if (runnable == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
    }
}
