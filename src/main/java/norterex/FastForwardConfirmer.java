/*
 * Answers a PairMatcher query by asking the user, so a branch pair matches when the user agrees to
 * the fast-forward. The owner context may be null and is passed on to the dialog as it is.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks the user, when a git-flow branch is behind its remote counterpart, whether it may be
 * fast-forwarded to it; a branch that may not stops the operation as diverged.
 */
public final class FastForwardConfirmer implements PairMatcher {

  @NotNull
  private final String title;
  @Nullable
  private final ActionContext owner;

  public FastForwardConfirmer(@NotNull String title, @Nullable ActionContext owner) {
    this.title = title;
    this.owner = owner;
  }

  @Override
  public boolean matches(RefName branch, RefName remoteBranch) {
    // Returns what Dialogs.confirm returns for this question, with Fast-Forward as the text of the
    // confirming choice.
    return Dialogs.confirm(title,
                           "Branch '" + branch.getShortName() + "' is behind '" + remoteBranch.getShortName() + "'. Do you want to fast-forward it?",
                           "Otherwise the operation stops, because the branches have diverged.",
                           "Fast-Forward", false, owner);
  }
}
