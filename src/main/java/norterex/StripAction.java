/*
 * Makes the strip command available only when the selection is a single attached commit node with
 * a revision id and a log entry. When the command is chosen, it first makes sure the mq extension
 * is enabled. It then asks the user to confirm. On confirmation it registers a
 * PredicateRevisionAction job for that revision in the context's cache. The constructor subscribes
 * the action to the selection, so the selection drives both include, which delegates to
 * isApplicable, and onItemSelected, which delegates to perform.
 */
package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Strips the selected Mercurial revision and its descendants from the repository, after asking;
 * the working copy files are kept.
 */
final class StripAction extends AbstractRepoAction {
  /**
   * Supplies the action context the dialog opens in and the cache the strip job is registered
   * with.
   */
  final ExtensionsRequest context;

  public StripAction(@NotNull RevisionSelection revisions, @NotNull ExtensionsRequest context) {
    super(revisions);
    this.context = context;
    // Without this listener the selection would never call include or onItemSelected on this
    // action.
    revisions.addListener(this);
  }

  /**
   * Requires a single node that has a revision id and a log entry.
   */
  private boolean isApplicable(@NotNull RevisionSelection revisions) {
    final CommitNode node = revisions.getSingleNode(false);
    // Detached nodes are rejected as well, although the doc comment above does not mention it.
    return node != null && node.getObjectId() != null && node.getAnnotation() != null && !node.isDetached();
  }

  private void perform(@NotNull RevisionSelection revisions) {
    final CommitNode node = revisions.getSingleNode(false);
    // The selection can change after the applicability check.
    if (node == null) {
      return;
    }

    // Only a null node is handled above, so a node that has since lost its id or log entry fails
    // these checks instead of being stripped.
    final RevisionId id = (RevisionId)Preconditions.checkNotNull(node.getObjectId());
    // Captured before the lambdas, so the job targets the repository the selection had when the
    // command was chosen.
    final RepositoryFileMapper repo = revisions.getCommitRepo();
    // The dialog shows the log entry's number rather than the revision id.
    final String number = String.valueOf(((HgLogEntry)Preconditions.checkNotNull(node.getAnnotation())).getNumber());
    // hg strip is the strip extension's, which mq loads, as the rebase actions ask for rebase.
    ExtensionAwareAction.requireExtensions(revisions.getCommitRepo(), Collections.singleton(ExtensionEntry.MQ), "Strip", context, () ->
      new ConfirmDialog("Strip", "Do you want to strip revision " + number + " and all its descendants?",
                        "The changes of the stripped revisions stay in the working copy files.", "Strip", true, null,
                        context.getActionContext())
        .show(() -> context.getCache().register(new PredicateRevisionAction(repo, id), new PrefixFilter("Strip"))));
  }

  @Override
  protected boolean include(final Ancestor provider) {
    return isApplicable((RevisionSelection)provider);
  }

  @Override
  protected void onItemSelected(final Object o) {
    perform((RevisionSelection)o);
  }
}
