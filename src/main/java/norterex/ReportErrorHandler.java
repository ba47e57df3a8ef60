package norterex;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.Nullable;

/**
 * File handler for the bug-report dialog whose onError only logs the I/O exception through the
 * dialog's logger and shows nothing to the user.
 */
class ReportErrorHandler extends FileErrorHandler {
    final BugReportDialog2 owner;

    ReportErrorHandler(final BugReportDialog2 owner, final Config2 target) {
        super(target);
        this.owner = owner;
    }

    @Override
    protected void onError(final IOException cause, @Nullable final File file) {
        BugReportDialog2.log.error(cause);
    }
}
