/*
 * Builds a mailto URL from the recipient and from the optional subject and body hooks, adding to
 * the body a request to attach the bug file. It then hands the URL to BrowserLauncher on the
 * executor. When the URL cannot be opened, an info dialog that names the recipient is shown back
 * on the UI thread.
 */
package norterex;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import com.miratra.core.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An action that opens a new e-mail in the user's mail client: to the recipient, with the subject
 * and body that the subclass gives, and a note to attach the bug file where there is one. The
 * mail client is started on the executor, off the UI thread.
 */
public abstract class FeedbackBase extends ActionItem {

  @NotNull
  private final Config2 executor;

  protected FeedbackBase(@NotNull Config2 executor) {
    this.executor = executor;
  }

  /** The address the mail goes to. */
  protected abstract String getRecipient();

  @Nullable
  protected String getSubject() {
    return null;
  }

  @Nullable
  protected String getBody() {
    return null;
  }

  /** The file the user should attach to the mail, if any. */
  @Nullable
  protected File getBugFile() {
    return null;
  }

  @Override
  protected void execute() {
    sendEmail();
  }

  /** Opens the mail in the mail client. */
  public void sendEmail() {
    // A null recipient gives a bare mailto: with no address.
    final StringBuilder url = new StringBuilder("mailto:").append(Strings.nullToEmpty(getRecipient()));
    final String subject = getSubject();
    final StringBuilder body = new StringBuilder(Strings.nullToEmpty(getBody()));
    final File bugFile = getBugFile();
    if (bugFile != null) {
      // The blank line separates the note from an existing body and is left out when the body is
      // empty.
      if (body.length() > 0) {
        body.append("\n\n");
      }
      body.append("Please attach the file ").append(bugFile.getAbsolutePath()).append('.');
    }
    // The first query parameter takes '?' and later ones '&': with both parts the URL is
    // mailto:x?subject=...&body=..., and with only a body it is mailto:x?body=....
    char separator = '?';
    if (subject != null) {
      url.append(separator).append("subject=").append(encode(subject));
      separator = '&';
    }
    // An empty body adds no parameter; a null subject is skipped, but an empty subject still adds
    // subject=.
    if (body.length() > 0) {
      url.append(separator).append("body=").append(encode(body.toString()));
    }
    // The URL is built before the task leaves the calling thread, so the hooks run on the thread
    // that called sendEmail.
    final String mailUrl = url.toString();
    executor.execute(() -> {
      if (!BrowserLauncher.open(mailUrl)) {
        // as the other help links do, the user is told where to turn instead
        SwtThreads.runAsync(() -> Dialogs.showInfo(AppInfo.getTitle(), "Could not open your mail client.",
                                                   "Please send an e-mail to " + getRecipient() + ".", false, null));
      }
    });
  }

  @NotNull
  private static String encode(@NotNull String text) {
    // Mail clients read '+' literally, so spaces are written as %20.
    return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
  }
}
