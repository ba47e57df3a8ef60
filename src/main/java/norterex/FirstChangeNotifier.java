/*
 * Scrolls the action's diff view to its first change when run, posted to the SWT thread.
 */
package norterex;

class FirstChangeNotifier implements Runnable {
    final AbstractGitAction action;

    FirstChangeNotifier(AbstractGitAction action) {
        this.action = action;
    }

    public void run() {
        action.view.scroll(ScrollMode.TO_FIRST_CHANGE);
    }
}
