/*
 * Creates BranchSettingsRevision items for one pull request and file path, and collects each one
 * in a shared list. The revision, index, path and pull request are fixed at construction. Every
 * call to create adds the per-call data, appends the new item to the list and returns it, so the
 * list holds items in call order.
 */
package norterex;

import java.util.Date;
import java.util.List;

class ListItemCreator
  implements ItemCreator
{
  final RevisionId repository;
  final int index;
  final FilePath ref;
  final BitBucketServerPullRequest context;
  final List items;
  final PullRequestService service;

  ListItemCreator(PullRequestService pullRequestService, RevisionId repository, int i, FilePath path, BitBucketServerPullRequest commitInfo, List list) {
    this.service = pullRequestService;
    this.repository = repository;
    this.index = i;
    this.ref = path;
    this.context = commitInfo;
    this.items = list;
  }

  @Override
  public SettingsProvider create(RepositoryId3 repository, long commitDate, long creationDate, RevisionId objectId, Date date, String message, String notes, SettingsProvider parent)
  {
    if (repository == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" })); if (objectId == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "3" })); if (date == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "4" })); if (message == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "5" })); if (notes == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "6" }));
    }
    // The per-call repository, dates, date, message and notes are combined with the stored
    // revision, index, path and pull request. parent is cast to NestedEntry, so a non-null
    // provider of another type throws ClassCastException, while null passes through as no parent.
    BranchSettingsRevision result = new BranchSettingsRevision(repository, commitDate, creationDate, this.repository, date, message, this.index, this.ref, notes, this.context, (NestedEntry)parent);
    this.items.add(result);
    return result;
  }
}
