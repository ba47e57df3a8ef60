/*
 * State gate whose active state mirrors the panel's enterprise checkbox, read fresh on each
 * computeActive call.
 */
package norterex;

import com.miratra.core.gui.StateGate;

class EnterpriseStateGate extends StateGate {
   final HostingAccountPanel2 panel;

   EnterpriseStateGate(final HostingAccountPanel2 panel) {
      this.panel = panel;
   }

   @Override
   protected boolean computeActive() {
      return this.panel.enterpriseCheckbox.isSelected();
   }
}
