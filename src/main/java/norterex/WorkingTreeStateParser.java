/*
 * Parses sgwtstate output, which must present its keywords in a fixed order. The order is: heads,
 * an optional common ancestor, headrev, tip, tiprev, branch, bookmark, mergestate with optional
 * unresolved paths, and state with extra rebase fields. Any keyword out of order fails the read.
 * Head ids are appended to the list shared with the caller, and parent and mergeHeads are derived
 * from that list after the whole output is read.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class WorkingTreeStateParser
  implements OutputParser
{
  final List heads;

  WorkingTreeStateParser(List heads)
  {
    this.heads = heads;
  }

  @Override
  public WorkingTreeState parse(TokenReader reader)
    throws IOException
  {
    reader.expectToken("heads", true);
    int headCount = reader.readInt();
    for (int i = 0; i < headCount; i++) {
      reader.expectToken("head", true);
      this.heads.add(reader.readRevision());
    }
    RevisionId commonAncestor;
    // The commonancestor record is present only when two or more heads were read; for example, one
    // head skips it and leaves commonAncestor null.
    if (this.heads.size() >= 2) {
      reader.expectToken("commonancestor", true);
      commonAncestor = reader.readRevision();
    } else {
      commonAncestor = null;
    }

    reader.expectToken("headrev", true);
    int headRev = reader.readInt();

    reader.expectToken("tip", true);
    RevisionId tip = reader.readRevision();

    reader.expectToken("tiprev", true);
    int tipRev = reader.readInt();

    reader.expectToken("branch", true);
    HgRefName currentBranch = new HgRefName(reader.readToken());
    reader.expectToken("bookmark", true);
    String bookmark = reader.readToken();
    // An empty bookmark token means no active bookmark, so the field becomes null.
    HgRefName activeBookmark = !Strings.isEmpty(bookmark) ? new HgRefName(bookmark) : null;

    reader.expectToken("mergestate", true);
    boolean unresolvedFiles = reader.readBoolean();
    List unresolvedList = new ArrayList();
    // The unresolved section is read only when mergestate is true, and its paths follow the count
    // with no per-path keyword.
    if (unresolvedFiles) {
      reader.expectToken("unresolved", true);
      int unresolvedCount = reader.readInt();
      for (int i = 0; i < unresolvedCount; i++) {
        String pathString = reader.readToken();
        FilePath filePath = FilePath.fromString(pathString);
        unresolvedList.add(filePath);
      }
    }

    reader.expectToken("state", true);
    WorkingMode workingMode;
    RebaseParents rebaseParents = null;
    String stateName = reader.readToken();
    if ("normal".equals(stateName)) {
      workingMode = WorkingMode.Normal;
    } else if ("merging".equals(stateName)) {
      workingMode = WorkingMode.Merging;
    } else if ("grafting".equals(stateName)) {
      workingMode = WorkingMode.Grafting;
    } else if ("rebasing".equals(stateName)) {
      // Only the rebasing state carries extra fields, and they must be consumed here to keep the
      // reader aligned.
      workingMode = WorkingMode.Rebasing;

      reader.expectToken("wdparent", true);
      RevisionId wdParent = reader.readRevision();
      reader.expectToken("wdparentrev", true);
      // The revision numbers for wdparent and target are read only to move past them; their values
      // are discarded.
      reader.readInt();

      reader.expectToken("target", true);
      RevisionId target = reader.readRevision();
      reader.expectToken("targetrev", true);
      reader.readInt();

      // If either id is missing, no RebaseParents is built and the field stays null.
      rebaseParents = (wdParent != null) && (target != null) ? new RebaseParents(wdParent, target) : null;
    } else {
      // Any state name other than the four known ones aborts parsing.
      throw new IOException("Unknown mode '" + stateName + "'");
    }

    RevisionId parent = this.heads.size() > 0 ? (RevisionId)this.heads.get(0) : null;
    // For example, three heads give a parent and a common ancestor but a null mergeHeads, since
    // mergeHeads needs exactly two heads.
    Pair mergeHeads = this.heads.size() == 2 ? new Pair(this.heads.get(0), this.heads.get(1)) : null;
    // The trailing null argument selects the package-private constructor.
    WorkingTreeState state = new WorkingTreeState(parent, headRev, tip, tipRev, mergeHeads, commonAncestor, currentBranch, activeBookmark, workingMode, rebaseParents, unresolvedList, null);

    return state;
  }
}
