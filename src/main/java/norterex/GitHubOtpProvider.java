/*
 * Supplies a GitHub one-time password as an HTTP header pair. The method must run off the SWT
 * thread. It shows a security-code dialog through OtpDialogRunner, which writes the entered code
 * into a one-slot array shared with this method.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.SwtThreads;

public class GitHubOtpProvider implements ContentLoader {

  final ActionContext parentShell;

  public GitHubOtpProvider(@NotNull ActionContext parentShell) {
    if (parentShell == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      this.parentShell = parentShell;
    }
  }

  @Override
  public Pair<String, String> loadContent(@NotNull String message) throws Cancellation {
    if (message == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      SwtThreads.checkNotSwtThread();
      String[] result = new String[1];
      // The one-element array is how the dialog runner hands the code back. A false result from
      // execute turns into Cancellation, so callers never receive a pair for an unconfirmed
      // dialog.
      if (!(new OtpDialogRunner(this, message, result)).execute()) {
        throw new Cancellation();
      } else {
        return new Pair("X-GitHub-OTP", result[0]);
      }
    }
  }
}
