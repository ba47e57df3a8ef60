/*
 * Dialog that asks for a stash message and two options before a stash is saved. createControl
 * builds the message editor and the checkboxes and presets include-untracked from the stored
 * options. onOk copies the values into fields before the widgets go away and writes
 * include-untracked back into the options, so it becomes the next default. The getters mean
 * something only after OK; before that they return null and false.
 */
package norterex;

import com.miratra.core.gui.WindowSettings;
import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class StashSaveDialog extends AbstractDialog {
   private final StashOptions options;
   private MarkdownEditor messageField;
   private CheckBox keepIndexCheckbox;
   private CheckBox includeUntrackedCheckbox;
   private String message;
   private boolean keepIndex;
   private boolean includeUntracked;

   public StashSaveDialog(@NotNull StashOptions options, @NotNull WindowSettings window, @NotNull ActionContext context) {
      super(268437616, "Stash working tree changes away and clean the tree", "The saved stash can be applied later. Entering a message is recommended for easier identification of stashes.", DvcsIcons.getStashSaveIcon(), context);
      this.options = options;
      this.setTitle(StashTexts.getSaveStashName());
      this.getOkButton().setText(StashTexts.getSaveName());
      this.setSize(window.getSize("git.stashSave", 500));
   }

   @NotNull
   protected Control createControl(@NotNull Composite control) {
      // The parent is replaced by a new composite, and every control below is created in it.
      control = WindowSupport.createComposite(control);
      this.messageField = new MarkdownEditor("Message", true, (Composite)control);
      this.messageField.setPreferredSize(new Point(300, 75));
      // Keep-index always starts unticked; unlike include-untracked, it is never stored in the
      // options.
      this.keepIndexCheckbox = new CheckBox("After saving the stash, keep the Index state (don't revert staged files to HEAD)", (Composite)control);
      this.includeUntrackedCheckbox = new CheckBox("Include untracked files", (Composite)control);
      this.includeUntrackedCheckbox.setSelected(this.options.getAddUntracked());
      this.messageField.addFilter(super.controlGroup);
      this.keepIndexCheckbox.addFilter(super.controlGroup);
      this.includeUntrackedCheckbox.addFilter(super.controlGroup);
      // Rows by index: 0 label, 1 gap, 2 message editor as the growing fill row, 3 gap, 4
      // untracked box, 5 gap, 6 keep-index box; the add calls below use these indices.
      GridLayoutHelper layout = GridLayoutHelper.create((Composite)control);
      layout.addFillColumn();
      layout.addRow();
      layout.addGap();
      layout.addFillRow();
      layout.addGap();
      layout.addRow();
      layout.addGap();
      layout.addRow();
      layout.addSpanning(this.messageField.getLabel(), 0, 0, 1, 1, true, true, true, false);
      layout.add(this.messageField.getControl(), 2, 0);
      layout.add(this.includeUntrackedCheckbox, 4, 0);
      layout.add(this.keepIndexCheckbox, 6, 0);
      return (Control)control;
   }

   protected void onOk() {
      this.message = this.messageField.getText();
      this.keepIndex = this.keepIndexCheckbox.isSelected();
      this.includeUntracked = this.includeUntrackedCheckbox.isSelected();
      this.options.setAddUntracked(this.includeUntracked);
      super.onOk();
   }

   public String getMessage() {
      return this.message;
   }

   public boolean isKeepIndex() {
      return this.keepIndex;
   }

   public boolean isIncludeUntracked() {
      return this.includeUntracked;
   }
}
