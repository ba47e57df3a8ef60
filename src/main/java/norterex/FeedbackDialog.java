/*
 * Builds a form with two fields. On OK it reads both fields on the UI thread, posts them on the
 * executor, and hands the result, an IOException or null, to FeedbackSendCallback back on the UI
 * thread. OK stays disabled while sending, so one press sends once.
 */
package norterex;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import com.miratra.core.gui.SwtThreads;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks the user for feedback and an optional reply address and posts them to the feedback server.
 * Sending runs on the executor; {@link FeedbackSendCallback} then tells the user how it ended and
 * closes the dialog.
 */
public class FeedbackDialog extends AbstractDialog {

  /**
   * The address the form is posted to.
   */
  @NotNull
  final URL server;
  @NotNull
  private final Config2 executor;
  private MarkdownEditor messageInput;
  private TextField emailInput;

  public FeedbackDialog(@NotNull URL server, @NotNull Config2 executor, @NotNull ActionContext context) {
    super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE, "Send Feedback", "Tell us what you like and what could be better.", context);
    this.server = server;
    this.executor = executor;
    setTitle("Send Feedback");
  }

  @Override
  protected Control createControl(@NotNull Composite parent) {
    final Composite panel = new Composite(parent, SWT.NONE);
    panel.setLayout(new GridLayout(1, false));
    messageInput = new MarkdownEditor("Feedback", true, panel);
    // This GridData is cast back on the next lines to give the editor a starting size of 450 by
    // 150.
    messageInput.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    ((GridData)messageInput.getControl().getLayoutData()).heightHint = 150;
    ((GridData)messageInput.getControl().getLayoutData()).widthHint = 450;
    emailInput = new TextField("E-Mail (optional)", false, panel);
    emailInput.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    return panel;
  }

  /**
   * Sends the feedback and keeps the dialog open, without OK, until the callback closes it.
   */
  @Override
  protected void onOk() {
    setOkEnabled(false);
    setMessage("Sending...");
    // Both values are read here on the UI thread, because the background task must not touch the
    // widgets.
    final String feedback = messageInput.getSourceText();
    final String email = emailInput.getNonEmptyValue();
    final ActionContext context = getActionContext();
    executor.execute(() -> {
      final IOException failure = send(feedback, email);
      // The callback reads the dialog's shell, so it runs on the UI thread.
      SwtThreads.runAsync(() -> new FeedbackSendCallback(this, context).handleResult(failure).run(context));
    });
  }

  /** Closes the dialog with the return code. */
  public void close(int returnCode) {
    onClose(returnCode);
  }

  /** Posts the feedback as a form; returns the failure, or null when the server accepted it. */
  @Nullable
  private IOException send(@NotNull String feedback, @Nullable String email) {
    try {
      // Both values are URL-encoded as UTF-8, and a missing e-mail is sent as an empty field, as
      // in feedback=Nice+tool&email=.
      final byte[] body = ("feedback=" + URLEncoder.encode(feedback, StandardCharsets.UTF_8)
                           + "&email=" + URLEncoder.encode(Strings.nullToEmpty(email), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
      final HttpURLConnection connection = (HttpURLConnection)server.openConnection();
      // Ten seconds each for connecting and for reading, so a silent server ends in a timeout
      // exception that is returned like any other failure.
      connection.setConnectTimeout(10 * 1000);
      connection.setReadTimeout(10 * 1000);
      connection.setDoOutput(true);
      connection.setRequestMethod("POST");
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
      try (OutputStream output = connection.getOutputStream()) {
        output.write(body);
      }
      // getResponseCode waits for the server's answer, and that status decides the result.
      final int status = connection.getResponseCode();
      connection.disconnect();
      // A status of 400 or more counts as a failure and is named in the message; any status below
      // 400 counts as success.
      return status >= 400 ? new IOException("The server answered " + status + '.') : null;
    }
    catch (IOException e) {
      // The exception is returned rather than thrown, so the callback decides how to report it.
      return e;
    }
  }
}
