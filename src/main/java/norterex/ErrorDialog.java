/*
 * Base for application-modal internal-error dialogs that offer a details-panel button and a Force
 * Exit button wired to ExitAction. Whether the dialog can close normally depends on the details
 * panel's visibility, which subclasses also read when building their buttons.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;

public abstract class ErrorDialog extends AbstractDialog {

  protected final DialogButtonAction errorPanel;
  private final ActionItem exitAction;

  protected ErrorDialog (int flags, boolean showErrorPanel, ActionContext context) {
    super(flags | SWT.APPLICATION_MODAL, context);
    setTitle("Internal Error");
    errorPanel = new DialogButtonAction(this, Messages.getDetailsLabel(), -1);
    errorPanel.setVisible(showErrorPanel);
    exitAction = new ExitAction(this, "Force Exit");
  }

  @Override
  protected void onClose (int reason) {
    // When the details panel is hidden, close requests are dropped and the dialog stays open,
    // leaving Force Exit as the way out.
    if (errorPanel.isVisible()) {
      super.onClose(reason);
    }
  }

  public void hideErrorPanel () {
    // When Debug.enabled is set, the call has no effect and the panel keeps its current
    // visibility.
    if (!Debug.enabled) {
      errorPanel.setVisible(false);
    }
  }

  protected Button createExitButton (LayoutBuilder builder) {
    return builder.addButton(exitAction, Icons.EXIT);
  }

  protected void exitApplication () {
    // The display is disposed before the process exits with status 1, which marks an abnormal end.
    SwtThreads.disposeDisplay();
    System.exit(1);
  }
}
