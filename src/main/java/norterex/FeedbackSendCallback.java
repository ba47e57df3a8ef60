/*
 * Reports the outcome of sending feedback. It shows an info or error message owned by the given
 * action context, then returns the handler that closes the dialog with a success or failure code.
 */
package norterex;

import java.io.IOException;

class FeedbackSendCallback
  implements SendResultCallback
{
  final ActionContext owner;
  final FeedbackDialog dialog;

  FeedbackSendCallback(FeedbackDialog dialog, ActionContext owner)
  {
    this.dialog = dialog;
    this.owner = owner;
  }

  @Override
  public ActionHandler handleResult(IOException exception) {
    if (exception == null) {
      Dialogs.showInfo(dialog.getShell().getText(), "Thank you for your feedback!", "Your feedback has been successfully sent to " + AppInfo.getBuildId() + ".", false, this.owner);

      return new FeedbackSuccessHandler(this);
    }
    // The error text gets a details part only when Strings.emptyToNull leaves the exception
    // message non-null; "Connection refused" yields the host sentence, a newline, then
    // "Details:Connection refused" with no space.
    String details = Strings.emptyToNull(exception.getMessage());
    StringBuilder message = new StringBuilder();
    message.append("An error occurred while sending your feedback to ");
    message.append(this.dialog.server.getHost());
    message.append(".");
    if (details != null) {
      message.append("\nDetails:");
      message.append(details);
    }

    Dialogs.showError(dialog.getShell().getText(), "Sorry, your feedback could not be submitted.", message.toString(), false, this.owner);

    return new FeedbackFailureHandler(this);
  }
}
