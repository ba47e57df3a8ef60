/*
 * Feedback sender that takes its recipient, subject and attachment from the owning bug-report
 * dialog: the support address, a subject such as "Bug report for App 1.2" for title App and
 * version 1.2, and the log file, which may be null.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.Nullable;

class BugReportDialog extends FeedbackBase {
    final BugReportDialog2 owner;

    BugReportDialog(final BugReportDialog2 owner, final Config2 target) {
        super(target);
        this.owner = owner;
    }

    @Override
    protected String getRecipient() {
        return owner.supportEmail;
    }

    @Override
    protected String getSubject() {
        return "Bug report for " + AppInfo.getTitle() + ' ' + owner.version;
    }

    @Nullable
    @Override
    protected File getBugFile() {
        return owner.logFile;
    }
}
