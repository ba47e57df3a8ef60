/*
 * Plain holder of the commit RebaseTagPrompt asks about and the ActionContext its dialog opens in.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The commit that {@link RebaseTagPrompt} asks about tagging before a rebase, and the context its
 * dialog opens in.
 */
class RebaseTagOwner {
  final RevisionId commit;
  final ActionContext context;

  RebaseTagOwner(@NotNull RevisionId commit, @NotNull ActionContext context) {
    this.commit = commit;
    this.context = context;
  }
}
