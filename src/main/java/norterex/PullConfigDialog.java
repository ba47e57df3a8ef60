/*
 * Decides whether a pull can start at once or must first ask the user to choose rebase or merge.
 * runOrConfigure must run on the SWT thread. It migrates old settings, then either starts the
 * network action or opens this dialog. The dialog's OK action, PullConfigCallback, saves the
 * choice and then starts the action. onOk copies widget state into the package-visible fields that
 * the callback reads.
 */
package norterex;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.RadioGroup;
import com.miratra.core.gui.SwtThreads;
import com.miratra.core.gui.WindowSupport;
import com.miratra.core.gui.HintLabel;

public final class PullConfigDialog extends AbstractDialog {
   private RadioButton rebaseOption;
   private Button rememberCheckbox;
   boolean rebaseSelected;
   boolean rememberSelected;

   public static void runOrConfigure(@NotNull GitConfig repositoryState, @NotNull BranchContext branch, @NotNull ActionContext owner, Runnable startNetworkAction) {
      SwtThreads.checkSwtThread();

      try {
         boolean migrated = repositoryState.migratePullSettings();
         // Example: a branch with a remote whose resolved mode is mergeCommit gets rebase set as
         // the default and saved, and the action starts without showing the dialog.
         if (branch.hasRemote() && repositoryState.resolveMergeType((RefName)null, (RefName)null) != PullMode.rebase) {
            repositoryState.setDefaultMergeType(PullMode.rebase);
            repositoryState.save(false);
            startNetworkAction.run();
            return;
         }

         // So the dialog appears only when no migration happened and the branch either has no
         // remote or already resolves to rebase.
         if (migrated) {
            startNetworkAction.run();
            return;
         }
      } catch (ProcessException ex) {
         ErrorDialogs.showErrorAsync(ex, false, owner);
         return;
      }

      PullConfigDialog dialog = new PullConfigDialog(owner);
      dialog.open(new PullConfigCallback(dialog, repositoryState, branch, startNetworkAction, owner));
   }

   private PullConfigDialog(@NotNull ActionContext owner) {
      super(268437600, "Configure how to pull", "Specify whether to merge or rebase on Pull for the current repository.", null, owner);
      this.setTitle("Configure Pull");
      this.getOkButton().setText("Configure");
   }

   @Override
   @NotNull
   protected Control createControl(@NotNull Composite parent) {
      Composite panel = WindowSupport.createComposite(parent);
      RadioGroup group = new RadioGroup();
      this.rebaseOption = new RadioButton("Rebase", group, panel);
      RadioButton merge = new RadioButton("Merge", group, panel);
      this.rebaseOption.addFilter(controlGroup);
      merge.addFilter(controlGroup);
      // Rebase is preselected, so pressing Configure without a change stores rebase.
      this.rebaseOption.select();
      GridLayoutHelper grid = GridLayoutHelper.create(panel);
      // Content rows and gaps alternate, so the add calls below place controls at row indices 0,
      // 2, 4 and 6. The hints go in column 1, after the indent.
      grid.addIndentColumn();
      grid.addFillColumn();
      grid.addRow();
      grid.addSmallGap();
      grid.addRow();
      grid.addLargeGap();
      grid.addRow();
      grid.addSmallGap();
      grid.addRow();
      grid.addLargeGap();
      grid.addRow();
      grid.addSmallGap();
      grid.addRow();
      grid.add(this.rebaseOption, 0, 0, 1, 2);
      grid.add(HintLabel.create("Rebasing gives a clean linear history and is recommended in general.", SwtThreads.getResources().getSmallFont(), 400, panel), 2, 1);
      grid.add(merge, 4, 0, 1, 2);
      grid.add(HintLabel.create("Merging produces additional 'merge'-commits" + " and is not recommended. It might however be a convention of" + " your repository (ask the maintainer to find out).", SwtThreads.getResources().getSmallFont(), 400, panel), 6, 1);
      return panel;
   }

   @Override
   protected void createButtons(@NotNull LayoutBuilder builder) {
      // The remember checkbox sits in the button bar and is registered with the same control group
      // as the radio buttons.
      this.rememberCheckbox = builder.addCheckBox("Remember as default for other repositories");
      controlGroup.register(this.rememberCheckbox);
      super.createButtons(builder);
   }

   @Override
   protected void onOk() {
      // Copied before super.onOk into plain fields, which is where PullConfigCallback reads the
      // choice.
      this.rebaseSelected = this.rebaseOption.isSelected();
      this.rememberSelected = this.rememberCheckbox.getSelection();
      super.onOk();
   }
}
