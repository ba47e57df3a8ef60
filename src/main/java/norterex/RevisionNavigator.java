/*
 * Tree model that steps through the file changes of the selected commit, held in a table, and
 * turns the chosen change into a DiffLocation. init wires a visibility listener and a
 * FirstChangeNavigator to the commit selection, stores the table, and registers the model with the
 * given listeners and validator. Each DiffLocation becomes a CompositeDiffSource against the
 * repository and is titled from its left ref's name. Two locations count as the same file when
 * their left refs are equal.
 */
package norterex;

import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RevisionNavigator extends ChangesTreeModel {

  private final RepositoryFileMapper repository;

  /**
   * Stays null until init() runs; findNextItem and findRelative must not be called before that.
   */
  AccountTable revisionModel;

  public RevisionNavigator(@Nullable RepositoryFileMapper repository, @NotNull TreeContext tree, RevisionProvider source, HgSessionFactory sessionFactory, @NotNull NodeFactory diffFactory, @NotNull Settings settings) {
    super(tree, diffFactory, settings);
    this.repository = repository;

    setSources(sessionFactory, source);
  }

  @Override
  public DiffLocation findNextItem(int direction) {
    // With nothing selected, the first item is selected and returned whatever the direction, so
    // the first step always lands on index 0.
    if(revisionModel.getSelectedItem() == null && revisionModel.size() > 0) {
      CommitFileChange selection = (CommitFileChange)revisionModel.getItems().get(0);
      revisionModel.select(selection);
      return new DiffLocation(selection.getLeftRef(), selection.getCommit(), selection.getEffectiveCommit(), selection.getLeftRevision(), selection.getRightRevision(), selection.getDisplayRef(), selection.getKind());
    }
    if(revisionModel.size() == 0) {
      return null;
    }
      // Otherwise direction is an offset from the selected item: for example, selected index 2
      // with direction -1 targets index 1. Stepping past either end returns null and leaves the
      // selection unchanged.
      CommitFileChange item = findRelative(direction);
      if(item != null) {
        revisionModel.select(item);
        return new DiffLocation(item.getLeftRef(), item.getCommit(), item.getEffectiveCommit(), item.getLeftRevision(), item.getRightRevision(), item.getDisplayRef(), item.getKind());
      }

    return null;
  }

  @Override
  protected String getRootName(Object item) {
    return LogLabels.getChangesOfTitle(((DiffLocation) item).getLeftRef().getName(), null);
  }

  @NotNull
  @Override
  protected ChangeContents createRepositoryAccess(@NotNull Object item) {

    CompositeDiffSource res = new CompositeDiffSource((DiffLocation) item, this.repository);

    return res;
  }

  @Override
  protected boolean haveSameFile(@NotNull Object a, @NotNull Object b) {

    return ((DiffLocation) a).getLeftRef().equals(((DiffLocation) b).getLeftRef());
  }

  public void init(RevisionSelection commitSelection, AccountTable groupTable, TrackerList listeners, com.miratra.core.gui.ValueListener validator) {
    this.attachListener(commitSelection);
    this.revisionModel = groupTable;
    commitSelection.addListener(new FirstChangeNavigator(this));
    listeners.add(this.getModel());
    this.getModel().addListener(validator);
  }

  private void attachListener(RevisionSelection commitSelection) {
    ToggleListener listener = new ToggleVisibilityListener(this, commitSelection);
    commitSelection.addListener(listener);
    listener.install();
  }

  @Nullable
  private CommitFileChange findRelative(int offset) {
    List items = this.revisionModel.getItems();
    int current = items.indexOf((CommitFileChange)this.revisionModel.getSelectedItem());
    // If the selected item is not in the list, indexOf gives -1 and this check throws.
    Preconditions.checkArgument(current >= 0);
    int target = current + offset;
    return MathUtil.inRange(0L, (long)target, (long)(items.size() - 1))?(CommitFileChange)items.get(target):null;
  }
}
