/*
 * An EntryHandler that puts the details of the first commit into a NodeHolder.
 */
package norterex;

/**
 * Stores the first commit it receives and stops the walk.
 */
class FirstCommitCollector implements EntryHandler {
  final NodeHolder result;
  final CommitWalker owner;

  FirstCommitCollector(CommitWalker owner, NodeHolder result)  {
    this.owner = owner;
    this.result = result;
  }

  @Override
  public boolean handle(GitLogEntry commit) {
    result.set(commit.getDetails());
    // Returning false after the first entry ends the walk, so only one commit is ever stored.
    return false;
  }
}
