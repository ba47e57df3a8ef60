/*
 * Hooks into log4j as an appender on one logger and turns qualifying error events into the bug
 * report dialog. append filters each event on the logging thread, claims the showing flag and
 * passes the message and stack lines to the SWT thread. There showDialog finds or writes a log
 * file, opens the dialog and releases the flag in a finally block, so the next error can show. The
 * version, build, report URL and settings are handed to the dialog unchanged.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicBoolean;

import com.miratra.core.gui.SwtThreads;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Watches a logger for internal errors, i.e. events of level error or worse that carry an
 * exception other than a failed command or a cancellation, and shows each in the bug report
 * dialog, one dialog at a time. The dialog sends the log file to the report URL only when the
 * user asks it to.
 */
public final class BugReporter extends AppenderSkeleton {

  static final String SUPPORT_EMAIL = "support@vendor.example";

  private final String version;
  private final int build;
  private final Logger logger;
  private final String reportUrl;
  private final Config2 context;
  private final boolean graceful;
  /**
   * Set while a dialog is queued or open. compareAndSet in append lets only one thread win when
   * several errors arrive at once, and showDialog clears the flag even if opening the dialog
   * fails.
   */
  private final AtomicBoolean showing = new AtomicBoolean();

  private BugReporter(@NotNull String version, int build, @NotNull Logger logger, @NotNull String reportUrl,
                      @NotNull Config2 context, boolean graceful) {
    this.version = version;
    this.build = build;
    this.logger = logger;
    this.reportUrl = reportUrl;
    this.context = context;
    this.graceful = graceful;
    setName("bugReporter");
  }

  /**
   * Starts reporting the internal errors logged on log from now on. Called on the SWT thread.
   */
  public static void report(@NotNull String version, int build, @NotNull Logger2 log, @NotNull String reportUrl,
                            @NotNull Config2 context, boolean graceful) {
    // Registers on the same log4j logger that getLogFile later searches for a file appender.
    log.getLogger().addAppender(new BugReporter(version, build, log.getLogger(), reportUrl, context, graceful));
  }

  @Override
  protected void append(LoggingEvent event) {
    if (!event.getLevel().isGreaterOrEqual(Level.ERROR) || event.getThrowableInformation() == null) {
      return;
    }
    // A failed command is reported by its Command Failed dialog, and a cancellation is no error.
    final Throwable thrown = event.getThrowableInformation().getThrowable();
    if (thrown instanceof ProcessException || thrown instanceof Cancellation) {
      return;
    }
    // Errors logged while a dialog is open, e.g. by a failed send, open no second one.
    if (!showing.compareAndSet(false, true)) {
      return;
    }
    // Copied out before the asynchronous hop, so the lambda carries plain strings; the rendered
    // message is read from the event inside the lambda.
    final String[] lines = event.getThrowableStrRep();
    // The dialog is opened on the SWT thread, and the flag stays set until showDialog finishes
    // there.
    SwtThreads.runAsync(() -> showDialog(event.getRenderedMessage(), lines));
  }

  private void showDialog(@Nullable String message, @NotNull String[] stackTrace) {
    try {
      // When no file can be found or written, no dialog opens, but the finally block below still
      // clears the flag.
      final File logFile = getLogFile(message, stackTrace);
      if (logFile != null) {
        new BugReportDialog2(logFile, logFile, SUPPORT_EMAIL, version, build, graceful, reportUrl, context,
                             message, String.join("\n", stackTrace), SwtThreads.getSharedData().getContext()).open();
      }
    }
    finally {
      showing.set(false);
    }
  }

  /**
   * The file that the watched logger writes to, which holds the error already; without one, a new
   * temporary file with the error alone, or null if that can't be written.
   */
  @Nullable
  private File getLogFile(@Nullable String message, @NotNull String[] stackTrace) {
    // Takes the first file appender that has a file set, in the logger's appender order; log4j's
    // getAllAppenders lists only the appenders attached directly to this logger, not those of
    // parent loggers.
    for (Enumeration<?> appenders = logger.getAllAppenders(); appenders.hasMoreElements(); ) {
      final Object appender = appenders.nextElement();
      if (appender instanceof FileAppender && ((FileAppender)appender).getFile() != null) {
        return new File(((FileAppender)appender).getFile());
      }
    }
    try {
      final File file = File.createTempFile("bug", ".txt");
      // Example: message "boom" with lines {"E: x", "  at A"} gives the text "boom\nE: x\n  at
      // A\n"; a null message is written as "null" by string concatenation.
      FileUtil.writeText(file, message + "\n" + String.join("\n", stackTrace) + "\n");
      return file;
    }
    catch (IOException e) {
      // The warning carries an exception but is logged at warn level, below error, so append
      // ignores it and it cannot open another dialog.
      logger.warn("could not write the bug report file", e);
      return null;
    }
  }

  @Override
  public void close() {
    // In log4j, AppenderSkeleton.doAppend stops passing events to append once closed is set; the
    // appender still stays attached to the logger.
    closed = true;
  }

  @Override
  public boolean requiresLayout() {
    // No layout is needed because append reads the message and the stack lines directly from each
    // event.
    return false;
  }
}
