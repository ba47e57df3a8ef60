/*
 * Notice shown after a successful download, offering one action link and, when a channel is set, a
 * changelog link. createView picks the wording and the link label from the owner's restart flag
 * and the notifier's canRestart. setMessage maps "restart" to an install task or the exit action,
 * and "show-change-log" to the browser. accept removes the notice and schedules
 * StaleMessageRunnable to bring it back an hour later if it is still current.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;
import com.miratra.core.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class UpgradeSuccessMessage extends Notification {
    final DownloadResultRunnable owner;

    UpgradeSuccessMessage(DownloadResultRunnable downloadResultRunnable, @Nullable String kind, String key, String description, NotificationKind notificationKind, NotificationHandle notificationHandle, boolean persistent) {
        super(kind, key, description, notificationKind, notificationHandle, persistent);
        this.owner = downloadResultRunnable;
    }

    @Override
    public void createView(@NotNull MarkdownWriter markdownWriter) {
        if (markdownWriter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        String title = AppInfo.getTitle();
        // If restartRequired is true, the text asks for an upgrade and the link says Upgrade. If
        // it is false, the link says Restart when the notifier can restart and Exit otherwise. All
        // three labels send the same "restart" command.
        if (this.owner.restartRequired) {
            markdownWriter.write("Your " + title + " installation needs to be upgraded now.");
        } else {
            markdownWriter.write(title + " needs to be restarted now for the changes to take effect.");
        }
        markdownWriter.newLines(2);
        if (this.owner.restartRequired) {
            markdownWriter.writeLink("Upgrade " + title, "restart");
        } else if (this.owner.owner.notifier.canRestart()) {
            markdownWriter.writeLink("Restart " + title, "restart");
        } else {
            markdownWriter.writeLink("Exit " + title, "restart");
        }
        // The changelog link appears only when channel is set, and setMessage checks the same
        // condition before opening it.
        if (this.owner.owner.channel != null) {
            markdownWriter.write("\u00a0|\u00a0");
            markdownWriter.writeLink("Show Changelog", "show-change-log");
        }
    }

    @Override
    public void setMessage(@NotNull String command) {
        if (command == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (command.equals("restart")) {
            // The notice is removed first on both the install path and the exit path.
            this.owner.owner.updateQueue.remove(this, false);
            if (this.owner.restartRequired) {
                Config2 taskRunner = this.owner.owner.settings.getTaskRunner();
                ActionContext owner2 = SwtThreads.getSharedData().getContext();
                UpgradeInstallHandler upgradeInstallHandler = new UpgradeInstallHandler(this, taskRunner);
                // UpgradeInstallHandler runs under TaskProgress with the settings' task runner and
                // the shared GUI context, and an ActionErrorHandler is built on that context.
                TaskProgress.run(upgradeInstallHandler, taskRunner, UpdateContext.getAppName(), false, true, new ActionErrorHandler(owner2), owner2);
                return;
            }
            this.owner.owner.notifier.getExitAction().run();
        } else if (this.owner.owner.channel != null && command.equals("show-change-log")) {
            BrowserLauncher.open(this.owner.owner.channel);
        }
    }

    @Override
    public void accept(@NotNull MessageHost messageHost) {
        if (messageHost == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        this.owner.owner.updateQueue.remove(this, false);
        // 3600000 ms is one hour. The runnable republishes only if currentMessage is still this
        // notice, so a newer download notice in the meantime stops it.
        SwtThreads.scheduleTimer(3600000, new StaleMessageRunnable(this, this));
    }
}
