/*
 * Receives update-check events and turns them into notifications in one shared registry. Version,
 * major and info offers go through showMessage as persistent UpdateMessage notices, and surveys
 * get a SurveyMessage. Download start, result and problem events are passed as runnables to
 * SwtThreads.runNowOrLater. Those runnables and their notices reach back into this object's
 * package-level fields, above all currentMessage, which holds the latest download notice so that a
 * problem report can withdraw it and a later republish can check it is still current. License due
 * checks are handed to LicenseStore.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;
import java.util.Date;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UpdateChecker implements EventBus.Listener {
    /**
     * Nullable; when set, UpgradeSuccessMessage adds a Show Changelog link that opens this string
     * with BrowserLauncher.
     */
    final String channel;
    /**
     * Nullable prefix for the URL that UpdateDownloadTask fetches, with the build number appended;
     * when it is null, downloadAndApply skips that fetch.
     */
    final String changelogUrl;
    /**
     * Last download start or result notice. DownloadStartRunnable and DownloadResultRunnable write
     * it, FetchProblemRunnable removes it from the registry, and StaleMessageRunnable compares it
     * by identity. It is null until the first download event.
     */
    @Nullable
    Notification currentMessage;
    /**
     * Shows the post-download notice, and UpgradeSuccessMessage uses it for canRestart and the
     * exit action.
     */
    final ApplicationControl notifier;
    /**
     * Supplies the repository store and connection for downloads, the task runner for installs,
     * and the settings passed to survey votes.
     */
    @NotNull
    final HgRepositoryContext settings;
    /**
     * License passed to LicenseStore.isDue.
     */
    private final License store;
    /**
     * Registry that every notice from this class and its helper runnables is published to and
     * removed from.
     */
    final NotificationRegistry updateQueue;
    /**
     * UpdateDownloadTask writes failed fetch messages here at debug level.
     */
    static final Logger2 log = LoggerFactory.getLogger("sc.updateCheck");

    /**
     * Arguments 0, 1, 4 and 5 are required and are checked in that order, each failure naming its
     * index; the two strings may be null.
     */
    public UpdateChecker(@NotNull NotificationRegistry notificationRegistry, @NotNull ApplicationControl notifier2, @Nullable String str, @Nullable String str2, @NotNull HgRepositoryContext repositoryContext, @NotNull License license) {
        if (notificationRegistry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (notifier2 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else if (repositoryContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"4"}));
        } else if (license == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"5"}));
        } else {
            this.updateQueue = notificationRegistry;
            this.notifier = notifier2;
            this.channel = str;
            this.changelogUrl = str2;
            this.settings = repositoryContext;
            this.store = license;
        }
    }

    @Override
    public boolean isDue(@NotNull Date date) {
        if (date == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        // The decision rests with LicenseStore, given the stored license and the date.
        return LicenseStore.isDue(this.store, date);
    }

    @Override
    public void offerVersion(int i, @NotNull String str, @Nullable String str2, @Nullable String str3, @Nullable Runnable runnable, @NotNull UpdateOffer updateOffer) {
        if (str == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else if (updateOffer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"5"}));
        } else {
            // The build number becomes the notice's second argument as a decimal string, so 512
            // gives "512". The runnable takes the first Runnable slot, and the offer handler is
            // not passed on.
            showMessage("version", String.valueOf(i), str, str2, null, str3, runnable, null);
        }
    }

    @Override
    public void offerMajor(@NotNull String str, @NotNull String str2, @NotNull String str3, @NotNull String str4, @Nullable String str5, @NotNull UpdateOffer updateOffer) {
        if (str == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (str2 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else if (str3 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
        } else if (str4 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
        } else if (updateOffer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"5"}));
        } else {
            // The first string is checked but never shown; the other three required strings and
            // the optional fifth reach the notice, with no runnables.
            showMessage("major", null, str2, str3, str4, str5, null, null);
        }
    }

    @Override
    public void offerInfo(@NotNull String str, @NotNull String str2, @NotNull String str3, @Nullable String str4, @NotNull UpdateOffer updateOffer) {
        if (str == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (str2 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else if (str3 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
        } else if (updateOffer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"4"}));
        } else {
            // Only info offers fill the last Runnable slot, with an UpdateCheckCallback that
            // passes the first string back to the offer handler.
            showMessage("info", str, str2, str3, null, str4, null, new UpdateCheckCallback(this, updateOffer, str));
        }
    }

    @Override
    public void offerSurvey(@NotNull Survey survey, @NotNull UpdateOffer updateOffer) {
        if (survey == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (updateOffer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else {
            // The first argument comes from the survey id, so id 7 gives "survey-7". Unlike the
            // update-check notices, this one is not persistent.
            this.updateQueue.publish(new SurveyMessage(this, "survey-" + survey.getId(), null, survey.getDescription(), NotificationKind.INFO, null, false, survey, updateOffer));
        }
    }

    @Override
    public void showDownloadStart(@NotNull String str, int i) {
        if (str == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        // DownloadStartRunnable creates and publishes the start notice, so currentMessage is
        // written inside that runnable rather than here.
        SwtThreads.runNowOrLater(new DownloadStartRunnable(this, str, i));
    }

    @Override
    public void downloadAndApply(@NotNull String str, @NotNull String str2, int i, boolean z) {
        if (str == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (str2 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else {
            // Called on the download's own thread: the fetch ends before the result and the notice
            // are shown.
            if (this.changelogUrl != null) {
                // The task catches and logs its own IOException, so a failed fetch still lets the
                // install check and the result notice follow.
                new UpdateDownloadTask(this, i).run();
            }
            UpgradeException upgradeException = null;
            // When z is false, upgradeException stays null, so the result is the success notice
            // and the apply notice is shown.
            if (z) {
                try {
                    UpgradeInstaller.checkInstallable(Listener2.findAppRoot(), AppInfo.getLabel());
                } catch (UpgradeException e) {
                    upgradeException = e;
                }
            }
            // z is also the runnable's restart flag, which later decides whether
            // UpgradeSuccessMessage offers an upgrade or a restart.
            SwtThreads.runNowOrLater(new DownloadResultRunnable(this, upgradeException, str, i, z, str2));
            // This notice is shown only when the install check did not fail.
            if (upgradeException == null) {
                this.notifier.show("The downloaded program update should be applied now.");
            }
        }
    }

    @Override
    public void downloadUpdate(@NotNull String str, @NotNull String str2, int i) {
        if (str == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (str2 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else {
            // Download requests always ask for the install check by passing true.
            downloadAndApply(str, str2, i, true);
        }
    }

    @Override
    public void reportProblem(@NotNull Problem problem, @NotNull String str, @NotNull String str2) {
        if (problem == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (str == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else if (str2 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
        } else {
            // The three values pass through unchanged; FetchProblemRunnable decides by problem
            // kind what, if anything, is shown.
            SwtThreads.runNowOrLater(new FetchProblemRunnable(this, problem, str, str2));
        }
    }

    /**
     * Builds every update-check notice: the first argument is "update-check-" plus the kind, for
     * example "update-check-major", with INFO kind, no handle and persistent true. The remaining
     * strings and both runnables are passed on in order.
     */
    private void showMessage(@NotNull String str, @Nullable String str2, @Nullable String str3, @Nullable String str4, @Nullable String str5, @Nullable String str6, @Nullable Runnable runnable, @Nullable Runnable runnable2) {
        if (str == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        this.updateQueue.publish(new UpdateMessage(this, "update-check-" + str, str2, str3, NotificationKind.INFO, null, true, str4, str5, str6, runnable, runnable2));
    }
}
