/*
 * Builds a two-option radio choice between the system SSH client and the bundled one, each
 * followed by a hint label. createControl must run before any other method, since it creates both
 * buttons; the initial choice is the system client when the SSH directory exists, otherwise the
 * bundled one.
 */
package norterex;

import com.miratra.dvcs.transport.ssh.SshPaths;
import com.miratra.core.gui.LabelFactory;
import com.miratra.core.gui.RadioGroup;
import com.miratra.core.gui.SwtThreads;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class SshClientChooser {
   private RadioButton systemClient;
   private RadioButton bundledClient;

   public boolean isBundledSelected() {
      return this.bundledClient.isSelected();
   }

   /**
    * Returns the control of whichever button is selected, treating anything but the bundled option
    * as system.
    */
   public Control getSelectedControl() {
      return this.bundledClient.isSelected() ? this.bundledClient.getControl() : this.systemClient.getControl();
   }

   public void select(boolean bundled) {
      if (bundled) {
         this.bundledClient.select();
      } else {
         this.systemClient.select();
      }

   }

   public GridLayoutHelper createControl(Composite parent) {
      RadioGroup group = new RadioGroup();
      this.systemClient = new RadioButton(SshClientTexts.getSystemClientName(), group, parent);
      this.bundledClient = new RadioButton(SshClientTexts.getBundledClientName(), group, parent);
      if (SshPaths.getSshDirectory().exists()) {
         this.systemClient.select();
      } else {
         this.bundledClient.select();
      }

      // Seven entries are declared, rows alternating with gaps and a larger gap between the two
      // options; the add calls use indices 0, 2, 4 and 6, each button spanning both columns and
      // each label sitting in the filling column.
      GridLayoutHelper layout = new GridLayoutHelper(parent);
      layout.addFixedColumn();
      layout.addFillingColumn();
      layout.addRow();
      layout.addGap();
      layout.addRow();
      layout.addLargeGap();
      layout.addRow();
      layout.addGap();
      layout.addRow();
      layout.addSpanning(this.systemClient, 0, 0, 1, 2);
      layout.add(LabelFactory.createLabel(SshClientTexts.getClientPros(), SwtThreads.getResources().getHintColor(), parent), 2, 1);
      layout.addSpanning(this.bundledClient, 4, 0, 1, 2);
      layout.add(LabelFactory.createLabel(SshClientTexts.getClientCons(), SwtThreads.getResources().getHintColor(), parent), 6, 1);
      return layout;
   }

   /**
    * Both buttons get the same filter, system button first.
    */
   public void saveSettings(AccountFilter filter) {
      this.systemClient.addFilter(filter);
      this.bundledClient.addFilter(filter);
   }
}
