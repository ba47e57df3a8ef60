/*
 * Action that applies only when a single log entry is selected and the controller reports its
 * revision as visible; running it passes that revision and the selected ref context to the
 * controller. It registers itself as a listener on the commit list model when constructed. Being
 * enabled uses the same test as being applicable.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ReviewFilter extends BaseAction {
  private final CommentController controller;

  public ReviewFilter(@NotNull CommentController controller, @NotNull CommitListModel2 commitListModel2, @NotNull AppliedContext appliedContext) {
    super(commitListModel2, appliedContext);
    if (controller == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (commitListModel2 == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    if (appliedContext == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    this.controller = controller;
    // Registers itself with the same model the base class receives.
    commitListModel2.addListener(this);
  }

  protected boolean matchesRef(@NotNull CommitListModel2 model) {
    if (model == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      // No single entry means the action does not apply.
      GitLogEntry info = model.getSingleItemFlags(false, false);
      if (info == null) {
        return false;
      } else if (!controller.isRefVisible(info.getDetails())) {
        return false;
      } else {
        return true;
      }
    }
  }

  protected boolean acceptsRef(@NotNull CommitListModel2 model) {
    if (model == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      // Enabled exactly when applicable; no further check is made.
      return matchesRef(model);
    }
  }

  protected void applyRef(@NotNull CommitListModel2 model) {
    if (model == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      BranchContext ref = model.getSelectedRef(false);
      // checkNotNull relies on the action running only when matchesRef found an entry; the entry
      // is looked up again rather than kept from that check.
      RevisionId refName = Preconditions.checkNotNull(model.getSingleItemFlags(false, false)).getDetails();
      // The boolean result of isRefAllowed is not used.
      controller.isRefAllowed(refName, ref);
    }
  }

  @Override
  protected boolean isApplicable(CommitListModel2 model) {
    return matchesRef((CommitListModel2) model);
  }

  @Override
  protected boolean isEnabled(CommitListModel2 model) {
    return acceptsRef((CommitListModel2) model);
  }

  @Override
  protected void execute(CommitListModel2 model) {
    applyRef((CommitListModel2) model);
  }
}
