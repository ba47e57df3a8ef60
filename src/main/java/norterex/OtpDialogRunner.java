/*
 * A dialog factory for the security-code prompt. It builds a SecurityCodeDialog on the provider's
 * parent shell. When button id 2 is pressed, it copies the dialog's code into the shared result
 * array before the default button handling.
 */
package norterex;

class OtpDialogRunner extends DialogFactory {

  final GitHubOtpProvider owner;

  final String message;

  final String[] result;

  private SecurityCodeDialog dialog;

  OtpDialogRunner(GitHubOtpProvider owner, String message, String[] result) {
    this.owner = owner;
    this.message = message;
    this.result = result;
  }

  @Override
  protected AbstractDialog createDialog() {
    // The dialog is kept so onButtonPressed can read its code later.
    this.dialog = new SecurityCodeDialog(this.message, this.owner.parentShell);
    return this.dialog;
  }

  @Override
  public void onButtonPressed(int buttonId) {
    if (buttonId == 2) {
      this.result[0] = this.dialog.getCode();
    }

    super.onButtonPressed(buttonId);
  }
}
