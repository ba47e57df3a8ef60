/*
 * Callback for a manual build check that forwards every event to the event bus dispatcher, reached
 * through the task's action. A release event also shows an info dialog with the release title and
 * text. It then records the hit in the shared one-element array, which the check task reads
 * afterwards to decide whether to say that no newer build exists.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

class BuildCheckListener implements BuildCheckCallback {
    final CheckNewerBuildTask task;
    /**
     * One-element array owned by CheckNewerBuildTask, so this callback can set a flag that the
     * task's local code reads after runTask returns.
     */
    final boolean[] found;

    BuildCheckListener(final CheckNewerBuildTask task, final boolean[] found) {
        this.task = task;
        this.found = found;
    }

    @Override
    public boolean accepts(@NotNull final Date date) {
        return task.action.owner.dispatcher.accepts(date);
    }

    @Override
    public void onStatus(@NotNull final String text, final int percent) {
        task.action.owner.dispatcher.onStatus(text, percent);
    }

    @Override
    public void onMessage(@NotNull final String title, @NotNull final String text, final int progressMax, final boolean buttons) {
        task.action.owner.dispatcher.onMessage(title, text, progressMax, buttons);
    }

    @Override
    public void onRelease(@NotNull final BuildInfo release, @NotNull final String title, @NotNull final String text) {
        task.action.owner.dispatcher.onRelease(release, title, text);
        Dialogs.showInfo(AppInfo.getTitle(), title, text, false, task.action.parent);
        // Marks that the user was already told about a release, so the task skips its "no newer
        // build" message.
        found[0] = true;
    }

    @Override
    public void onDetail(@NotNull final String details, @NotNull final String trimmed, final int errors) {
        task.action.owner.dispatcher.onDetail(details, trimmed, errors);
    }
}
