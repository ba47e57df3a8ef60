/*
 * Button action that disables itself and then asks its owning ErrorDialog to end the application.
 */
package norterex;

class ExitAction extends ActionItem {

  final ErrorDialog owner;

  ExitAction (ErrorDialog dialog, String label) {
    super(label);
    owner = dialog;
  }

  @Override
  protected void execute () {
    setEnabled(false);
    owner.exitApplication();
  }
}
