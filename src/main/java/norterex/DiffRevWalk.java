/*
 * RevWalk builds every commit object it first meets through createCommit, so overriding that
 * factory makes every commit this walk parses or returns a GitLogCommit.
 */
package norterex;

import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

/**
 * A revision walk over a local repository whose commits are {@link GitLogCommit}s, so each one it
 * parses or yields can be turned into a changeset.
 */
class DiffRevWalk extends RevWalk {

  DiffRevWalk(@NotNull LocalRepository2 repository) throws ProcessException {
    // Getting the underlying repository can throw ProcessException, which is why the constructor
    // declares it.
    super(repository.getRepository());
  }

  @Override
  protected RevCommit createCommit(AnyObjectId id) {
    return new GitLogCommit(id);
  }
}
