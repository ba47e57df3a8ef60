/*
 * Keeps the Discard button enabled only while the page's auto-stash checkbox is unchecked,
 * updating it on each change of the checkbox selection.
 */
package norterex;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class DiscardButtonToggle extends SelectionAdapter {
   final Button discardButton;
   final LocalChangesPage page;

   DiscardButtonToggle(LocalChangesPage page, Button discardButton) {
      this.page = page;
      this.discardButton = discardButton;
   }

   public void widgetSelected(SelectionEvent e) {
      this.discardButton.setEnabled(!this.page.autoStashCheckbox.getSelection());
   }
}
