/*
 * Queued operation that writes an edited user list into the review database of the repository it
 * is processed against, building a new ReviewDatabase on each run.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ConfigureUsersCommand extends SingleKeyOperation {

  final ReviewUserList users;
  final ConfigureUsersTask owner;

  ConfigureUsersCommand(ConfigureUsersTask owner, RepositoryFileMapper mapper, ReviewUserList users) {
    super(mapper);
    this.owner = owner;
    this.users = users;
  }

  @Override
  protected ActionHandler process(@NotNull RepositoryFile entry, @NotNull LocalRepository repository, @NotNull OperationReporter reporter, @NotNull ExecutionContext context, @NotNull Flags flags, @NotNull CancelToken cancel) throws ProcessException {
    ReviewDatabase database = new ReviewDatabase(repository);
    // The run's flags are passed to the sync unchanged; the other processing arguments go unused.
    ReviewUserList.syncWith(users, database, flags);
    return null;
  }
}
