/*
 * Dialog that shows a ReviewAddOnPanel for a license under the given title. The panel is built in
 * the constructor, and createControl only asks it for its top composite.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

class LicenseUpdateDialog extends AbstractDialog {

   public LicenseUpdateDialog(License license, boolean isReviewOnly, String messageTitle, ActionContext messageOwner) {
      // The numeric style flags go to the superclass before any argument is checked, so a null
      // owner reaches the superclass constructor first.
      super(268437600, messageOwner);
      if (license == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (messageTitle == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else if (messageOwner == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      } else {
         // Each dialog gets its own fresh LicenseState.
         this.panel = new ReviewAddOnPanel(license, isReviewOnly, new LicenseState(), true);
         this.setTitle(messageTitle);
      }
   }

   @Override
   protected Control createControl(Composite parent) {
      if (parent == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // A null composite from the panel is turned into an IllegalStateException, not returned.
         Composite top = this.panel.createPanel(parent);
         if (top == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return top;
         }
      }
   }

   private final LicenseInfoBuilder panel;
}
