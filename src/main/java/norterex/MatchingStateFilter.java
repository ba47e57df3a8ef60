/*
 * Tests an entry's index, work-tree and additional states against three configured sets. Null sets
 * become empty sets. In conjunctive mode all three states must match, so any empty set rejects
 * every entry; otherwise one match is enough. EMPTY uses three empty sets in conjunctive mode and
 * so matches nothing. accepts forwards to matches, so one instance serves both filter interfaces.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public final class MatchingStateFilter implements StateFilter, EntryFilter {
  public static final MatchingStateFilter EMPTY =
    new MatchingStateFilter(
      Collections.emptySet(),
      Collections.emptySet(),
      Collections.emptySet(),
      true);

  private final Set<GitFileStatusType> indexStates;
  private final Set<StatusCode> worktreeStates;
  private final Set<WorkTreeStatus> additionalStates;

  private final boolean useConjunction;

  public MatchingStateFilter(
    @Nullable Set<GitFileStatusType> indexStates,
    @Nullable Set<StatusCode> worktreeStates,
    @Nullable Set<WorkTreeStatus> additionalStates,
    boolean useConjunction) {
    this.indexStates = indexStates != null ? indexStates : Collections.emptySet();
    this.worktreeStates = worktreeStates != null ? worktreeStates : Collections.emptySet();
    this.additionalStates = additionalStates != null ? additionalStates : Collections.emptySet();
    this.useConjunction = useConjunction;
  }

  @Override
  public boolean matches(
    @Nullable StatusEntry3 indexStatus,
    @Nullable StatusSummary workTreeStatus,
    @Nullable WorkTreeStatus additionalStatus) {
    // A null status never matches its set. For example, a null work-tree status makes conjunctive
    // mode return false whatever the other two states are.
    final boolean indexMatches =
      indexStatus != null && indexStates.contains(indexStatus.getType());
    final boolean worktreeMatches =
      workTreeStatus != null && worktreeStates.contains(workTreeStatus.getStatusType());
    final boolean otherMatches =
      additionalStatus != null && additionalStates.contains(additionalStatus);

    if (useConjunction) {
      return indexMatches && worktreeMatches && otherMatches;
    } else {
      return indexMatches || worktreeMatches || otherMatches;
    }
  }

  /** The same test on an index record, as the change lists' filters take it. */
  @Override
  public boolean accepts(@Nullable IndexRecord record, @Nullable StatusSummary worktree, @Nullable WorkTreeStatus kind) {
    return matches(record, worktree, kind);
  }
}
