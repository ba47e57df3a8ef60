/*
 * Receives a task's progress for display: the step's text through onText, and runnables through
 * onRun.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Listener of a task's progress as a task bar entry shows it: the text of the current step, and a
 * runnable handed on while the task runs.
 */
interface TaskProgressListener {
    void onText(String text);

    void onRun(@NotNull Runnable runnable);
}
