/*
 * Snapshot of the working directory: parent and tip, merge heads and common ancestor, branch and
 * bookmark, mode, rebase parents and unresolved files. load runs the sgwtstate extension and lets
 * WorkingTreeStateParser build the instance through the package-private constructor. Several
 * fields are null when their case does not apply. parent is null when there are no heads, and
 * mergeHeads is set only for exactly two heads. commonAncestor is set only for two or more heads,
 * bookmark is null when none is active, and rebaseParents is set only while rebasing.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public class WorkingTreeState {
  private final RevisionId parent;
  /**
   * Filled from the "headrev" output value rather than being derived from parent.
   */
  private final int parentRev;
  private final RevisionId tip;
  private final int tipRev;
  /**
   * Holds the first and second heads only when exactly two heads were reported; otherwise it is
   * null.
   */
  private final Pair mergeHeads;
  private final RevisionId commonAncestor;
  private final HgRefName branch;
  private final HgRefName bookmark;
  private final WorkingMode mode;
  private final RebaseParents rebaseParents;
  /**
   * Paths of unresolved files; the list is empty unless the merge state reported some.
   */
  private final List unresolved;

  public static WorkingTreeState load(@NotNull CommandRunner commandRunner) throws ProcessException
  {
    HgCommand command = new HgCommand("sgwtstate", commandRunner);
    command.addExtension("sgwtstate");

    // The parser appends the head ids to this list and derives parent and mergeHeads from it.
    List tmpHeads = new ArrayList();
    OutputParser parser =
      new WorkingTreeStateParser(tmpHeads);
    return (WorkingTreeState) command.runForResult(parser);
  }

  private WorkingTreeState(RevisionId parent, int parentRev, RevisionId tip, int tipRev, Pair mergeHeads, RevisionId commonAncestor, HgRefName branch, HgRefName bookmark, @NotNull WorkingMode mode, RebaseParents rebaseParents, @NotNull List unresolved)
  {
    this.parent = parent;
    this.parentRev = parentRev;
    this.tip = tip;
    this.tipRev = tipRev;
    this.mergeHeads = mergeHeads;
    this.commonAncestor = commonAncestor;
    this.branch = branch;
    this.bookmark = bookmark;
    this.mode = mode;
    this.rebaseParents = rebaseParents;
    this.unresolved = unresolved;
  }

  // gives WorkingTreeStateParser access to the private constructor
  WorkingTreeState(RevisionId parent, int parentRev, RevisionId tip, int tipRev, Pair mergeHeads, RevisionId commonAncestor, HgRefName branch, HgRefName bookmark, WorkingMode mode, RebaseParents rebaseParents, List unresolved, WorkingTreeStateParser parser)
  {
    // The parser argument is never stored, and the parser passes null for it.
    this(parent, parentRev, tip, tipRev, mergeHeads, commonAncestor, branch, bookmark, mode, rebaseParents, unresolved);
  }

  public RevisionId getParent() {
    return this.parent;
  }
  public int getParentRev() {
    return this.parentRev;
  }
  public RevisionId getTip() {
    return this.tip;
  }
  public Pair getMergeHeads() {
    return this.mergeHeads;
  }
  public RevisionId getCommonAncestor() {
    return this.commonAncestor;
  }
  public HgRefName getBranch() {
    return this.branch;
  }
  public HgRefName getBookmark() {
    return this.bookmark;
  }
  @NotNull
  public WorkingMode getMode() {
    return this.mode;
  }
  public RebaseParents getRebaseParents() {
    return this.rebaseParents;
  }
  @NotNull
  public List getUnresolved() {
    // Read-only view over the list that the parser built.
    return Collections.unmodifiableList(this.unresolved);
  }
}
