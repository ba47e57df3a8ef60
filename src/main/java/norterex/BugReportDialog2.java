/*
 * Shows an internal-error dialog that collects a comment and an e-mail address and posts them,
 * zipped with a log file, to reportUrl. The constructor only stores its arguments and places the
 * comments file next to the report file. createButtons and createControl then build the buttons
 * and the form. setInputsEnabled needs createControl to have run, since both inputs are null until
 * then. sendReport does the network work and returns null on success or a message on failure,
 * while the ReportBugAction and the link handlers built here are given the dialog itself.
 */
package norterex;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.miratra.core.gui.LinkHandler;
import com.miratra.core.gui.LinkLabels;
import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dialog showing a bug report and allowing to send it or to start an external
 * e-mail client.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class BugReportDialog2 extends ErrorDialog {

  static final Logger2 log = LoggerFactory.getLogger("q.bugDialog");

  final File reportFile;
  final File logFile;
  final String supportEmail;
  final String version;
  private final Integer build;
  // Target of the POST in sendReport; reportContext goes to the error handler and the feedback
  // dialog built for the label links.
  final String reportUrl;
  final Config2 reportContext;

  // Holds the text kept in bugreport-email.txt beside reportFile; it is read once when the form is
  // built and written by saveComments.
  private final File commentsFile;

  // The main and default button; setInputsEnabled enables or disables it together with both
  // inputs.
  private final ActionItem sendEmailAction;

  /** The error's message and its stack trace, which Details shows over the dialog. */
  private final String message;
  private final String details;

  // Both stay null until createControl runs.
  MarkdownEditor commentsInput;
  TextField emailInput;

  static boolean isValidEmail(final String email) {
    if (email.indexOf(' ') >= 0) {
      return false;
    }
    final int pAt = email.indexOf('@');
    if (pAt < 0 || pAt < 1 || pAt >= email.length() - 2) {
      return false;
    }
    final int pDot = email.indexOf('.', pAt);
    if (pDot < 1 || pDot >= email.length() - 2) {
      return false;
    }
    return email.lastIndexOf('@') == pAt;
  }

  public BugReportDialog2(final File reportFile, final File logFile, final String supportEmail,
                          final String version, final Integer build, final boolean graceful,
                          @NotNull final String reportUrl, @NotNull final Config2 reportContext,
                          @Nullable final String message, @NotNull final String details, @NotNull ActionContext parent) {
    super(2160, graceful, parent);

    this.reportFile = reportFile;
    this.logFile = logFile;
    this.supportEmail = supportEmail;
    this.version = version;
    this.build = build;
    this.reportUrl = reportUrl;
    this.reportContext = reportContext;
    this.message = message;
    this.details = details;

    // If reportFile has no parent directory, this File is resolved against the current working
    // directory.
    commentsFile = new File(reportFile.getParent(), "bugreport-email.txt");

    sendEmailAction = new ReportBugAction(this);
  }

  @Override
  protected void createButtons(@NotNull LayoutBuilder builder) {
    // Buttons appear in the order they are added: send, the optional details button, exit, then
    // whatever the base class adds. The send button becomes the default button, so Enter triggers
    // it.
    Button btn = builder.addButton(sendEmailAction, Icons.PRIMARY);
    // The details button exists only when the error panel is enabled, and it reuses that panel's
    // text as its label.
    if (errorPanel.isEnabled()) {
      builder.addButton(new ActionItem(errorPanel.getText()) {
        @Override
        protected void execute() {
          // the details show over this dialog, which stays open
          Dialogs.showInfo(getText(), Strings.nullToEmpty(message), details, false, getActionContext());
        }
      }, Icons.SECONDARY);
    }
    createExitButton(builder);
    super.createButtons(builder);
    setDefaultButton(btn);
  }

  @NotNull
  @Override
  protected Control createControl(@NotNull Composite parent) {
    // Prepare

    Composite panel = WindowSupport.createComposite(parent);

    commentsInput = new MarkdownEditor("Comments or Steps to Reproduce", true, panel);

    emailInput = new TextField("E-Mail", false, panel);
    // The e-mail field is prefilled with the result of loadComments, and selectAll lets typing
    // replace it at once.
    emailInput.setText(loadComments());
    emailInput.selectAll();

    sendEmailAction.update();

    // One handler serves all three text labels below, whose bracketed [file log-file] and [email
    // ...] parts are links.
    final LinkHandler linkHandler = createSendAction(parent.getDisplay());

    // Layout

    GridLayoutHelper helper = GridLayoutHelper.create(panel);
    // Five columns: a gap, a natural-width column, a gap, a filling column and a margin.
    helper.addGapColumn();
    helper.addColumn();
    helper.addGapColumn();
    helper.addFillColumn();
    helper.addMarginColumn();
    {
      helper.add(LinkLabels.createTitle("An internal error has been detected!",
          SwtThreads.getResources().getTitleStyle(), panel), helper.addRow(), 2, 1, 3);
    }
    {
      helper.addGapRow();

      helper.add(LinkLabels.createText(
          "Please help us to fix the problem by sending the error report with " +
              "a brief description how to reproduce the problem. " +
              "Thanks in advance!",
          SwtThreads.getResources().getTextStyle(), 400, panel, linkHandler), helper.addRow(), 2, 1, 3);
    }
    {
      helper.addGapRow();

      helper.add(LinkLabels.createText(
          "The report will contain the [file log-file].",
          SwtThreads.getResources().getHintStyle(), 400, panel, linkHandler), helper.addRow(), 2, 1, 3);
    }
    {
      helper.addGapRow();

      helper.addGrabbing(commentsInput.getLabel(), helper.addRow(), 2, 1,
          3, false, true, false, false);

      helper.addSmallGapRow();

      helper.add(commentsInput.getControl(), helper.addSizedRow(100), 2, 1, 3);

      helper.addSmallGapRow();

      helper.addField(emailInput, helper.addRow(), 2);
    }
    {
      helper.addGapRow();

      // The support address is concatenated into the markup, so it shows up as an e-mail link
      // beside the log-file link.
      helper.add(LinkLabels.createText(
          "Alternatively you may send the [file log-file] to [email " +
              supportEmail + "].",
          SwtThreads.getResources().getHintStyle(), 400, panel, linkHandler), helper.addRow(), 2, 1, 3);
    }
    {
      // The banner is added last and spans every column, as given by getColumnCount.
      helper.addGrabbing(WindowSupport.createControl(DialogBanner.get(), panel), 0, 0, helper.getColumnCount(), 1, true, true, false, true);
    }
    return panel;
  }

  // Reads the whole comments file. Any IOException, including a missing file on first use, yields
  // AppInfo.getChannel() instead.
  private String loadComments() {
    try {
      return FileUtil.readText(new FileInputStream(commentsFile));
    } catch (final IOException e) {
      return AppInfo.getChannel();
    }
  }

  // Write failures are ignored, so the next dialog falls back to the default from loadComments.
  void saveComments(final String comments) {
    try {
      FileUtil.writeText(commentsFile, comments);
    } catch (final IOException e) {
      // Just forget it
    }
  }

  // Builds the handler for the label links. An error handler and a feedback dialog, both tied to
  // reportContext, are combined with the display into a BugFileLinkHandler; the feedback dialog is
  // labelled "Open E-Mail-Client".
  private LinkHandler createSendAction(final Display display) {
    final ReportErrorHandler errorHandler = new ReportErrorHandler(this, reportContext);
    final FeedbackBase feedback = new BugReportDialog(this, this.reportContext);
    feedback.setText("Open E-Mail-Client");
    return new BugFileLinkHandler(this, feedback, errorHandler, display);
  }

  // Toggles the send action and both inputs as one unit.
  void setInputsEnabled(final boolean enabled) {
    sendEmailAction.setEnabled(enabled);
    commentsInput.setEnabled(enabled);
    emailInput.setEnabled(enabled);
  }

  /**
   * Returns a message, describing the problem, or <tt>null</tt> if
   * operation succeeded.
   */
  String sendReport(final String email, final String comment, final File logFile) {
    // Any Throwable from connecting, writing or reading is logged and turned into the returned
    // message, so callers treat only null as success. The file zipped is the logFile argument,
    // which shadows the field of the same name.
    try {

      // Send

      URL url = new URL(reportUrl);

      // Collects the default selector's proxies for the report URL. A URL that is not a valid URI
      // is only logged and leaves the list empty.
      List<Proxy> proxies = new ArrayList();
      try {
        proxies.addAll(ProxySelector.getDefault().select(url.toURI()));
      } catch (URISyntaxException e) {
        log.error(e.getMessage(), e);
      }

      HttpURLConnection connection = null;
      // Each proxy is tried in turn, and a later success overwrites an earlier one, so the last
      // proxy whose openConnection does not throw is the one used. If none works, or the list is
      // empty, a plain openConnection is the fallback.
      for (Proxy proxy : proxies) {
        try {
          connection = (HttpURLConnection) url.openConnection(proxy);
        } catch (IOException e) {
          log.warn(e.getMessage());
        }
      }
      if (connection == null) {
        connection = (HttpURLConnection) url.openConnection();
      }
      // Both timeouts are in milliseconds: 10 * 1000 gives 10 seconds for connecting and 10
      // seconds for each read.
      connection.setConnectTimeout(10 * 1000);
      connection.setReadTimeout(10 * 1000);

      connection.setDoOutput(true);
      connection.setRequestMethod("POST");
      connection.connect();

      // The body is a ZIP written straight into the request stream through a 32768-byte buffer.
      // Closing it at the end of this block finishes the archive and closes the request stream.
      try (ZipOutputStream output = new ZipOutputStream(new BufferedOutputStream(connection.getOutputStream(), 32768))) {
        output.putNextEntry(new ZipEntry("header.txt"));
        {
          // The writer is flushed but not closed, since closing it would close the ZIP stream
          // before the second entry is written.
          final PrintWriter headerPrinter = new PrintWriter(new OutputStreamWriter(output, StandardCharsets.UTF_8));
          // The header is key=value lines, with a null build written as an empty value, followed
          // by a COMMENT marker and the comment text, which may span several lines.
          headerPrinter.println("build=" + (build != null ? build : ""));
          headerPrinter.println("version=" + version);
          headerPrinter.println("email=" + Strings.nullToEmpty(email));
          headerPrinter.println("COMMENT");
          headerPrinter.println(comment);
          headerPrinter.flush();
        }

        // The second entry holds the log file's raw bytes; its input stream is closed by its own
        // try block.
        output.putNextEntry(new ZipEntry("bug.txt"));
        try (InputStream input = new FileInputStream(logFile)) {
          FileUtil.copy(input, output);
        }
        output.flush();
      }

      // Reading one byte of the response makes the request complete and lets HttpURLConnection
      // throw for an error status, which the catch below turns into a message.
      connection.getInputStream().read();
    } catch (final Throwable t) {
      log.error(t.getMessage(), t);
      return Strings.nullToEmpty(t.getLocalizedMessage());
    }
    return null;
  }

}
