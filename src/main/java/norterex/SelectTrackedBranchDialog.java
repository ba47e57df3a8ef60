/*
 * Dialog for choosing which branch a given branch should track. The constructor copies the
 * candidate branches and sorts them by short name. createControl fills a combo box with them and
 * preselects a default chosen by findDefaultBranch. onOk stores the chosen item, and
 * getSelectedBranch returns it once OK has been pressed.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.miratra.core.gui.WindowSupport;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Dialog that asks for a branch to track.
 */
@SuppressWarnings("all")
final class SelectTrackedBranchDialog extends AbstractDialog {
  /**
   * A sorted copy of the caller's list, so sorting here does not reorder the caller's list.
   */
  private final List candidates;

  private final RefName branch;
  private final RefTarget currentTracking;
  private BranchComboBox branchTable;
  /**
   * Set only in onOk and null until then.
   */
  private RefTarget selected;

  public SelectTrackedBranchDialog(
      final RefName branch,
      final List candidates,
      final RefTarget currentTracking,
      final ActionContext appWindow) {
    super(
        SWT.SHEET | SWT.DIALOG_TRIM,
        "Select tracked branch",
        "Select the branch which should be tracked by '" + branch.getShortName() + "'.",
        appWindow);
    if (branch == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (candidates == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (appWindow == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    // At least one candidate is required, which keeps the last fallback in findDefaultBranch,
    // get(0), from failing.
    Preconditions.check(candidates.size() > 0);

    this.branch = branch;
    this.currentTracking = currentTracking;
    this.candidates = new ArrayList(candidates);
    // Sorted by ref short name through BranchNameComparator2, so the combo box order and the final
    // fallback both follow that order.
    Collections.sort(this.candidates, new BranchNameComparator2(this));
    setTitle(BranchMessages.getSetTrackedBranchTitle());
  }

  @Override
  protected Control createControl(final Composite parent) {
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    final Composite panel = WindowSupport.createComposite(parent);
    this.branchTable = new RefLabelProvider(this, "Tracked Branch", panel);
    // The items are set before select, so the default branch found among them can be selected.
    this.branchTable.setItems(this.candidates);
    this.branchTable.select(findDefaultBranch());
    GridLayoutHelper.fill(this.branchTable.getControl());
    if (panel == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return panel;
    }
  }

  @Override
  protected void onOk() {
    // The chosen item is captured here, before the superclass handles OK; getSelectedBranch reads
    // this stored value, not the combo box.
    this.selected = (RefTarget) this.branchTable.getSelectedItem();
    super.onOk();
  }

  public RefTarget getSelectedBranch() {
    final RefTarget result = this.selected;
    // Calling this before OK has been pressed, or when nothing was selected, throws
    // IllegalStateException and does not return null.
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return result;
    }
  }

  private RefTarget findDefaultBranch() {
    // For a branch named main this gives "/main", which matches a remote branch whose short name
    // is origin/main but not one named origin/domain.
    final String remoteBranchName = '/' + this.branch.getShortName();
    RefTarget matchingTrackedRemote = null;
    RefTarget remoteWithVariant = null;
    RefTarget remoteBranch = null;
    for (final RefTarget knownBranch : (List<RefTarget>) this.candidates) {
      final RefName commitRef = knownBranch.getRef();
      // A candidate whose ref equals the current tracking target takes this branch and is never
      // considered for the two remote slots.
      if (this.currentTracking != null && ObjectUtil.equal(this.currentTracking.getRef(), commitRef)) {
        matchingTrackedRemote = knownBranch;
      } else if (commitRef.isRemoteBranch()) {
        // Only the first remote whose name ends with the suffix is kept; later remotes go to
        // remoteBranch, which keeps the first of them.
        if (remoteWithVariant == null && commitRef.getShortName().endsWith(remoteBranchName)) {
          remoteWithVariant = knownBranch;
        } else if (remoteBranch == null) {
          remoteBranch = knownBranch;
        }
      }
    }
    RefTarget defaultBranch;
    // Priority order: the currently tracked branch, then the remote with the same name, then the
    // first other remote, then the first candidate in sorted order.
    if (matchingTrackedRemote != null) {
      defaultBranch = matchingTrackedRemote;
      if (defaultBranch == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      }
      return defaultBranch;
    } else if (remoteWithVariant != null) {
      defaultBranch = remoteWithVariant;
      if (defaultBranch == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      }
      return defaultBranch;
    } else if (remoteBranch != null) {
      defaultBranch = remoteBranch;
      if (defaultBranch == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      }
      return defaultBranch;
    } else {
      defaultBranch = (RefTarget) this.candidates.get(0);
      if (defaultBranch == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      }
      return defaultBranch;
    }
  }
}
