/*
 * Action behind the error dialog's button that opens the dialog's diagnosis directory on the
 * desktop, using the display of the composite it was created with.
 */
package norterex;

import com.miratra.shared.gui.Desktops;

import org.eclipse.swt.widgets.Composite;

class OpenDirectoryAction extends ActionItem {

  final Composite parent;
  final DetailedErrorDialog dialog;


  OpenDirectoryAction (DetailedErrorDialog dialog, String label, Composite composite) {
    super(label);
    this.dialog = dialog;
    this.parent = composite;
  }

  @Override
  protected void execute () {
    // No directory was given to the dialog, so there is nothing to open.
    if (dialog.file == null) {
      return;
    }
    Desktops.openPath(dialog.file.getAbsolutePath(), parent.getDisplay());
  }
}
