/*
 * Command listener that copies the enterprise checkbox's selection into a state gate every time
 * the checkbox fires, so the gate's active flag follows the checkbox. A null event throws
 * IllegalArgumentException.
 */
package norterex;

import com.miratra.core.gui.StateGate;

class EnterpriseToggleListener implements CommandListener {
   final StateGate state;
   final HostingAccountPanel2 panel;

   EnterpriseToggleListener(final HostingAccountPanel2 panel, final StateGate state) {
      this.panel = panel;
      this.state = state;
   }

   @Override
   public void onCommand(final CommandEvent event) {
      if (event == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         this.state.setActive(this.panel.enterpriseCheckbox.isSelected());
      }
   }
}
