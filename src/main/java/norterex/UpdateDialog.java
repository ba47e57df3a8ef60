/*
 * Asks whether to update the current branch or a bookmark picked from a sorted combo box, and
 * whether to throw away local changes. createControl builds two radios, the combo box and a
 * checkbox, then lays them out on a grid. UpdateRefreshListener keeps the combo box enabled only
 * while the bookmark radio is selected. onOk stores the picked bookmark, or null for the branch
 * choice, together with the discard flag; getResult and isDiscardChanges return these afterwards.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.core.gui.RadioGroup;
import com.miratra.core.gui.WindowSupport;

public final class UpdateDialog extends AbstractDialog {

  private final HgRefName currentBranch;
  private final Collection targets;
  private final HgRefName preselected;

  private RadioButton bookmarkRadio;
  private BranchComboBox branchChooser;
  private CheckBox discardCheckbox;

  /**
   * Null until onOk runs, and still null after it when the branch radio was chosen.
   */
  private HgRefName result;
  private boolean discardChanges;

  public UpdateDialog(@NotNull HgRefName currentBranch, @NotNull Collection targets, HgRefName preselected, @NotNull ActionContext owner) {
    super(268437616, "Update to branch or bookmark", "Decide whether to update to a branch or bookmark.", DvcsIcons.getCheckoutIcon(), owner);

    // An empty target collection is rejected when the dialog is built.
    Preconditions.checkArgument(targets.size() > 0);

    this.currentBranch = currentBranch;
    this.targets = targets;
    this.preselected = preselected;

    setTitle(UpdateStrings.getName());
    this.setDescription(UpdateStrings.getDescription());
  }

  @Override
  protected Control createControl(@NotNull Composite composite) {
    Composite c = WindowSupport.createComposite(composite);

    RadioGroup group = new RadioGroup();
    RadioButton branchRadio = new RadioButton("Update branch '" + this.currentBranch.getName() + "'", group, c);
    this.bookmarkRadio = new RadioButton(Translator.translate("Update bookmark"), group, c);
    this.branchChooser = new BranchChooser(this, null, c);

    // The sort works on a copy, so the caller's collection keeps its order.
    List<HgRefName> l = new ArrayList<>(this.targets);
    Collections.sort(l, new BranchNameComparator(this));
    this.branchChooser.setItems(l);

    // The preselected ref is removed before the default pick, so it can't be the default: sorted
    // [a, b] with preselected a selects b.
    if (this.preselected != null) {
      l.remove(this.preselected);
    }

    // With at least one entry left, the bookmark radio starts selected; with none, this code
    // selects no radio.
    if (l.size() > 0) {
      this.branchChooser.select(l.get(0));
      this.bookmarkRadio.select();
    }

    this.discardCheckbox = new CheckBox("Throw away local changes", c);

    UpdateRefreshListener listener = new UpdateRefreshListener(this);
    // Called once here so the combo box's enabled state matches the starting radio before any
    // command arrives.
    this.updateBranchState();
    // Each radio gets both the refresh listener and the dialog's own listener; the checkbox gets
    // only the dialog's listener.
    branchRadio.addListener(listener);
    this.bookmarkRadio.addListener(listener);
    branchRadio.addListener(this.listener);
    this.bookmarkRadio.addListener(this.listener);
    this.discardCheckbox.addListener(this.listener);

    GridLayoutHelper builder = GridLayoutHelper.create(c);
    builder.start();
    builder.spacing();
    builder.margins();

    builder.add(branchRadio, builder.column(), 0, 1, 3);
    builder.newRow();
    builder.add(this.bookmarkRadio, builder.column(), 0);
    builder.add(this.branchChooser.getControl(), builder.row(), 2);
    builder.newRow();
    // The discard option gets its own row below the bookmark row.
    builder.add(this.discardCheckbox, builder.column(), 0, 1, 3);

    builder.finish();

    if (c == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return c;
    }
  }

  @Override
  protected void saveState() {
    this.branchChooser.saveSelection();
  }

  @Override
  protected void onOk() {
    // Example: bookmark radio selected with "feature" in the combo box gives result "feature"; the
    // branch radio gives null.
    this.result = this.bookmarkRadio.isSelected() ? (HgRefName) this.branchChooser.getSelectedItem() : null;
    this.discardChanges = this.discardCheckbox.isSelected();

    // Both values are stored before super.onOk, so they are set by the time the dialog finishes.
    super.onOk();
  }

  public HgRefName getResult() {
    return this.result;
  }

  public boolean isDiscardChanges() {
    return this.discardChanges;
  }

  /**
   * Runs from createControl and again on each radio command through UpdateRefreshListener.
   */
  final void updateBranchState() {
    this.branchChooser.setEnabled(this.bookmarkRadio.isSelected());
  }
}
