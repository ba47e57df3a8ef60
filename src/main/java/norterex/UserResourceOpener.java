/*
 * Opens the repository for the branch context, loads the user list from its review database and
 * returns an EditUsersHandler holding the list and the repository. The repository is closed in the
 * finally block before the handler is returned, whether loading succeeded or threw.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class UserResourceOpener implements ResourceOpener<RepositoryOpener> {

  final BranchContext repository;
  final CommandSetMarker runner;
  final ReviewDatabaseConfigurator owner;

  UserResourceOpener(ReviewDatabaseConfigurator owner, BranchContext repository, CommandSetMarker runner) {
    this.owner = owner;
    this.repository = repository;
    this.runner = runner;
  }

  @Override
  public ActionHandler run(@NotNull RepositoryOpener opener, @NotNull Flags flags, @NotNull CancelToken cancel, @NotNull ActionContext context) throws ProcessException {
    // This local shadows the field; this.repository is the branch context being opened.
    LocalRepository repository = opener.open(this.repository);
    try {
      ReviewDatabase database = new ReviewDatabase(repository);
      ReviewUserList users = ReviewUserList.load(database);
      return new EditUsersHandler(this, users, repository);
    } finally {
      repository.close();
    }
  }
}
