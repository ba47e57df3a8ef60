/*
 * Reads a stream of "node" records. Each record carries ancestor and ref counts, an escaped path,
 * a commit record, and then exactly that many "ancestor" and "ref" records. Each record becomes an
 * HgLogEntry that is passed to the handler as soon as it is built. Reading stops at the first
 * token that is not "node".
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class LogNodeParser implements OutputReader {
  final LogNodeHandler handler;

  LogNodeParser(LogNodeHandler handler) {
    this.handler = handler;
  }

  @Override
  public void readOutput(TokenReader reader)
    throws IOException, ProcessException {
    while ("node".equals(reader.readToken())) {
      // The two counts come before the path and commit, and they fix how many ancestor and ref
      // records follow.
      int ancestorCount = reader.readInt();
      int refCount = reader.readInt();
      String pathString = Strings.unescape(reader.readToken());
      FilePath filePath = FilePath.fromString(pathString);
      // A missing commit record fails the precondition instead of producing an entry.
      CommitRecord commit = (CommitRecord)Preconditions.notNull(CommitRecord.read(reader));
      List ancestors = new ArrayList();
      for (int k = 0; k < ancestorCount; k++) {
        reader.expectToken("ancestor", true);
        int ancestorRevision = reader.readInt();
        RevisionId ancestorId = (RevisionId)Preconditions.notNull(reader.readRevision());
        // Each ancestor keeps both its revision number and its id.
        ParentRef parentRef = new ParentRef(ancestorId, ancestorRevision);
        ancestors.add(parentRef);
      }
      List refs = new ArrayList();
      for (int k = 0; k < refCount; k++) {
        reader.expectToken("ref", true);
        String typeName = reader.readToken();
        RefType refType;
        // Output type names map to RefType constants with hyphens shown as underscores; any other
        // name throws ConfigurationException and aborts the rest of the read.
        if ("bookmark".equals(typeName))
          refType = RefType.bookmark;
        else if ("branch".equals(typeName))
          refType = RefType.branch;
        else if ("branch-closed".equals(typeName))
          refType = RefType.branch_closed;
        else if ("head".equals(typeName))
          refType = RefType.head;
        else if ("tag-global".equals(typeName))
          refType = RefType.tag_global;
        else if ("tag-local".equals(typeName))
          refType = RefType.tag_local;
        else
          throw new ConfigurationException();
        HgRefName refName = new HgRefName(reader.readToken());
        // The ref's target is parsed from SHA text and must not be null.
        RevisionId refCommitId = (RevisionId)Preconditions.notNull(Shas.parse(reader.readToken()));
        int refRevision = reader.readInt();
        RefEntry2 refEntry = new RefEntry2(refType, refName, refCommitId, refRevision);
        refs.add(refEntry);
      }

      HgLogEntry logEntry = HgLogEntry.create(filePath, commit, ancestors, refs);
      // The handler's boolean result is ignored, so parsing always continues with the next node.
      this.handler.handle(logEntry, filePath);
    }
  }
}
