/*
 * Dialog that announces a new version and offers a download button, an optional Continue button
 * and an Exit button. The caller passes a one-element boolean array, and CountdownButton sets its
 * first element to true when Continue is chosen. The caller can read that element after the dialog
 * closes to tell Continue from the other ways out.
 */
package norterex;

import org.eclipse.swt.widgets.Button;

public final class NewVersionDialog extends MessageDialogBase {
    private final String downloadUrl;
    private final boolean showCountdown;
    ActionItem continueButton;
    /**
     * Owned by the caller; only element 0 is ever written, and only by CountdownButton.
     */
    final boolean[] exitFlag;
    
    public NewVersionDialog(String title, String message, String downloadUrl, boolean canContinue, String exitButtonText, ActionContext commands, boolean[] foobarArray) {
        super(DEFAULT_TYPE, title, message, exitButtonText, commands);
        // Argument indexes are zero-based; index 3, canContinue, is a primitive boolean and cannot
        // be null, so it has no check.
        if(title == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if(message == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else if(downloadUrl == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
        } else if(exitButtonText == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"4"}));
        } else if(commands == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"5"}));
        }
        this.downloadUrl = downloadUrl;
        this.showCountdown = canContinue;
        this.exitFlag = foobarArray;
    }
    
    @Override
    protected Button createButtons(LayoutBuilder layout, AccountFilter componentWithButtons) {
        if(layout == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if(componentWithButtons == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else {
            Button downloadButton = this.addButton((new BrowserOpenAction("Download New Version", this.downloadUrl, "Open Browser", this.getOwner())), Icons.DEFAULT, layout, componentWithButtons);
            if(this.showCountdown) {
                this.continueButton = new CountdownButton(this, "Continue (30)");
                // Continue starts disabled, and a CountdownContinueButton task is scheduled with
                // the parent shell and the current time as its start.
                this.continueButton.setEnabled(false);
                long until = System.currentTimeMillis();
                (new CountdownContinueButton(this, 100, true, this.getParentShell(), until)).schedule();
                this.addButton(this.continueButton, Icons.DEFAULT, layout, componentWithButtons);
            }
            
            // Exit is added with 2, the same value CountdownButton passes to close, so only
            // exitFlag[0] tells Continue from Exit.
            this.addButton("Exit", 2, Icons.EXIT, layout, componentWithButtons);
            return downloadButton;
        }
    }
}
