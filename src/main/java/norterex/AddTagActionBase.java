/*
 * Gathers, in one pass, what the add-tag flow needs from a repository and returns it as an
 * ActionHandler. prepare opens the repository and splits every listed ref into sorted tag and
 * branch short names. It then resolves the optional target to a commit, loads the repository
 * config and closes the repository before returning an AddTagPrepared. When that handler runs, it
 * calls back onPrepared, which subclasses implement, so subclasses only see the collected data and
 * never the open repository.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class AddTagActionBase implements RepositoryOperation {
  @NotNull
  private final RepositoryFileMapper repository;
  /**
   * May be null; prepare then leaves the resolved commit null, which downstream code treats as
   * tagging the current HEAD.
   */
  private final TextPair target;

  /**
   * Called by AddTagPrepared.run after preparation; tagNames and branchNames arrive already
   * sorted, and commit is null when no target was given.
   */
  protected abstract void onPrepared(@NotNull RefSnapshot refSnapshot, @NotNull RefSet refSet, @NotNull List tagNames, @NotNull List branchNames, @NotNull RepositoryConfig2 config, RevisionId commit);

  protected AddTagActionBase(@NotNull RepositoryFileMapper repo, TextPair commitOrBranch) {
    if (repo == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      this.repository = repo;
      this.target = commitOrBranch;
    }
  }

  public ActionHandler prepare(@NotNull RepositoryOpener opener, @NotNull Flags flags, @NotNull CancelToken cancelToken, @NotNull ActionContext context) throws ProcessException {
    if (opener == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else if (flags == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
    } else if (cancelToken == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
    } else if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
    } else {
      // Everything read from the repository happens inside the try so that the finally closes it
      // even if listing, sorting, resolving or config loading throws.
      @NotNull LocalRepository localRepository = opener.open(this.repository);

      AddTagPrepared result;
      try {
        // Null when no branch is current; it is passed on as the base ref for building the
        // snapshot and ref set.
        @Nullable RefName head = localRepository.getValidRepository().getCurrentBranch();
        @NotNull Set refs = new HashSet();
        @NotNull List tagNames = new ArrayList();
        @NotNull List branchNames = new ArrayList();
        Iterator iterator = localRepository.createBranchListing().allBranches().iterator();

        while (iterator.hasNext()) {
          RefTarget entry = (RefTarget) iterator.next();
          @NotNull RefName ref = entry.getRef();
          refs.add(ref);
          // A ref that is neither tag nor branch still lands in refs, but in neither name list.
          if (ref.isTag()) {
            tagNames.add(ref.getShortName());
          } else if (ref.isBranch()) {
            branchNames.add(ref.getShortName());
          }
        }

        sortNames(tagNames);
        sortNames(branchNames);
        // Resolution happens only for a non-null target, so a null target yields a null commit
        // rather than an error.
        @Nullable RevisionId commit = this.target != null ? localRepository.getValidRepository().resolveRevision(this.target) : null;
        @NotNull RepositoryConfig2 config = RepositoryConfig2.load(localRepository.getValidRepository(), localRepository.getPathProvider());
        result = new AddTagPrepared(this, refs, head, tagNames, branchNames, config, commit);
      } finally {
        localRepository.close();
      }

      return result;
    }
  }

  /**
   * Sorts in place; if the comparator throws IllegalArgumentException, the failure is rethrown as
   * ConfigurationException whose message is the original message followed by each name on its own
   * line, e.g. message "m" with names [a, b] becomes "m\na\nb".
   */
  private static void sortNames(List names) {
    try {
      Collections.sort(names, ObjectUtil.COMPARATOR);
    } catch (IllegalArgumentException e) {
      @NotNull StringBuilder builder = new StringBuilder();
      builder.append(e.getMessage());
      Iterator iterator = names.iterator();

      while (iterator.hasNext()) {
        String name = (String) iterator.next();
        builder.append('\n');
        builder.append(name);
      }

      throw new ConfigurationException(builder.toString(), e);
    }
  }

  @Override
  public ActionHandler run(Object opener, Flags flags, CancelToken cancelToken, ActionContext context) throws ProcessException {
    return this.prepare((RepositoryOpener)opener, flags, cancelToken, context);
  }
}
