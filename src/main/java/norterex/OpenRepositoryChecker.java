/*
 * Run on the SWT thread, sets changed[0] once any window with an active shell is a ProjectItem, or
 * a FolderItem when forActiveLog is on. The one-element array lets the caller see the result after
 * the runnable finishes.
 */
package norterex;

import java.util.Collection;

class OpenRepositoryChecker implements Runnable {

    final boolean[] changed;
    final PeriodicalRefresh owner;

    OpenRepositoryChecker(PeriodicalRefresh periodicalRefresh, boolean[] changed) {
        this.owner = periodicalRefresh;
        this.changed = changed;
    }

    @Override
    public void run() {
        for (TaskOwner taskOwner : (Collection<TaskOwner>) this.owner.repositoriesProvider.getItems()) {
            if (com.miratra.core.gui.ViewUtil.isActive(taskOwner.getShell()) && (taskOwner instanceof ProjectItem || PeriodicalRefresh.forActiveLog && taskOwner instanceof FolderItem)) {
                changed[0] = true;
                return;
            }
        }
    }
}
