/*
 * Finds commits recorded in reflogs that are not reached from HEAD or from the listed refs.
 * collect must run first: it seeds seen with HEAD and each listed ref's commit, then sets ignored
 * to the reflog commits not in seen. Each later onNode call, made while the log is walked, clears
 * a seen commit from ignored and marks its parents seen, so reachability spreads along the walk.
 * getIgnored returns a copy of what is left.
 */
package norterex;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ReflogEntry;
import org.eclipse.jgit.lib.ReflogReader;
import org.eclipse.jgit.lib.Repository;

public class ReferenceCollector {

  private Set ignored;
  private final Set seen;

  public ReferenceCollector() {
    ignored = new HashSet();
    seen = new HashSet();
  }

  public Set getIgnored() {
    // Returns a copy, so callers cannot change the collector's own set through it.
    HashSet set = new HashSet(ignored);
    if (set == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return set;
  }

  Set collect(LocalRepository2 repo) throws ProcessException {
    if (repo == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    RevisionId commitId = repo.getHead();
    if (commitId != null) {
      seen.add(commitId);
    }

    GitBranchListing listing = new GitBranchListing(repo);
    List refs = listing.allBranches();
    refs.addAll(listing.listOtherRefs());
    for (RefTarget ref : (List<RefTarget>)refs) {
      seen.add(ref.getCommitId());
    }

    ignored = loadReflogRefs(repo);
    ignored = new HashSet(ignored);
    ignored.removeAll(seen);
    return ignored;
  }

  /**
   * Only commits already in seen spread; a node visited before any descendant has marked it seen
   * is left untouched.
   */
  void onNode(GitLogEntry snapshot) {
    RevisionId commitId = snapshot.getDetails();
    if (seen.contains(commitId)) {
      ignored.remove(commitId);
      for (RevisionId parent : (List<RevisionId>)snapshot.getParents()) {
        seen.add(parent);
        ignored.remove(parent);
      }
    }
  }

  private static Set loadReflogRefs(LocalRepository2 repository) throws ProcessException {
    Repository gitRepository = repository.getRepository();
    Set<RevisionId> result = new HashSet();

    try {
      Map allRefs = gitRepository.getAllRefs();
      Set<String> keys = allRefs.keySet();
      for (String key : keys) {
        RefName ref = RefName.of(key);
        if (RefName.isMeta(ref)) {
          continue;
        }

        // Meta refs and the stash reflog are skipped, so stash entries never count as reflog
        // commits.
        if (key.equals("refs/stash")) {
          continue;
        }

        ReflogReader reflogReader = gitRepository.getReflogReader(key);
        if (reflogReader == null) {
          continue;
        }

        List<ReflogEntry> reverseEntries = reflogReader.getReverseEntries();
        for (ReflogEntry entry : reverseEntries) {
          RevisionId commitId;
          ObjectId newId = entry.getNewId();
          if (newId.equals(ObjectId.zeroId())) {
            continue;
          }
          commitId = Shas.wrap(newId);
          result.add(commitId);
        }
      }
    } catch (IOException | IllegalArgumentException e) {
      // IOException and IllegalArgumentException from reading refs or reflogs both surface as
      // ProcessException.
      throw new ProcessException(e);
    }

    // Iterates over a snapshot because result changes inside the loop. Any commit that is a parent
    // of another collected commit is dropped, so only reflog tips remain; a commit whose lookup
    // throws ProcessException stays in the set.
    for (RevisionId commitId : new HashSet<RevisionId>(result)) {
      try {
        result.removeAll(repository.getCommit(commitId).getParents());
      } catch (ProcessException ignored) {
      }
    }

    return result;
  }
}
