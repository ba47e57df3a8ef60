/*
 * Shows two radio buttons, local merge or merge on the server, each followed by a hint, and
 * records which one was picked when the user confirms. The choice field stays null until onOk
 * runs, so getChoice is only meaningful after the dialog was accepted.
 */
package norterex;

import com.miratra.core.gui.RadioGroup;
import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.WindowSupport;
import com.miratra.core.gui.HintLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class MergeChoiceDialog extends AbstractDialog {
   private RadioButton localOption;
   private RadioButton serverOption;
   private MergeChoice choice;

   public MergeChoiceDialog(final ActionContext context) {
      super(268437616, "Merge a Pull Request", "Choose how to merge the selected Pull Request.", context);
      this.setTitle(PullRequestLabels.getMergeTitle());
      this.getOkButton().setText(PullRequestLabels.getMergeLabel());
   }

   @Override
   protected Control createControl(final Composite parent) {
      Composite panel = WindowSupport.createComposite(parent);
      // Both buttons join the same RadioGroup, so selecting one clears the other.
      RadioGroup radioGroup = new RadioGroup();
      this.localOption = new RadioButton("Merge to Local Repository", radioGroup, panel);
      this.serverOption = new RadioButton("Merge on BitBucket Server", radioGroup, panel);
      this.localOption.addFilter(this.controlGroup);
      this.serverOption.addFilter(this.controlGroup);
      GridLayoutHelper layout = GridLayoutHelper.create(panel);
      layout.beginCompactLayout();
      layout.setSpacing();
      // Each radio button sits on its own row, and its hint label follows on the next row before
      // the next button starts.
      layout.add(this.localOption.getControl(), layout.defaultAlign(), 0, 1, 2, false, true, false, false);
      layout.endRow();
      layout.add(HintLabel.create("To locally check how a Pull Request integrates with the latest commits, choose this option.", SwtThreads.getResources().getSmallFont(), 400, panel), layout.defaultAlign(), 1, false, true, false, false);
      layout.nextRow();
      layout.add(this.serverOption.getControl(), layout.defaultAlign(), 0, 1, 2, false, true, false, false);
      layout.endRow();
      layout.add(HintLabel.create("If your are fine with the Pull Request changes, choose this option to perform the merge directly on the BitBucket Server.", SwtThreads.getResources().getSmallFont(), 400, panel), layout.defaultAlign(), 1, false, true, false, false);
      return panel;
   }

   @Override
   protected void onOk() {
      // The choice is stored before super.onOk so that it is already set when the base dialog
      // completes. If neither button is selected, a ConfigurationException is thrown and
      // super.onOk is never reached.
      if (this.localOption.isSelected()) {
         this.choice = MergeChoice.LOCAL;
      } else {
         if (!this.serverOption.isSelected()) {
            throw new ConfigurationException();
         }

         this.choice = MergeChoice.SERVER;
      }

      super.onOk();
   }

   public MergeChoice getChoice() {
      return this.choice;
   }
}
