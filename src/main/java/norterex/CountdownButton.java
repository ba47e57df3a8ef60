/*
 * Continue button of NewVersionDialog: executing it sets the dialog's exit flag and closes the
 * dialog with code 2.
 */
package norterex;

class CountdownButton extends ActionItem {
    final NewVersionDialog dialog;
    
    CountdownButton(NewVersionDialog dialog, String text) {
        super(text);
        this.dialog = dialog;
    }
    
    @Override
    protected void execute() {
        this.dialog.exitFlag[0] = true;
        this.dialog.close(2);
    }
}
