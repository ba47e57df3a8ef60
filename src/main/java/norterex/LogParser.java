/*
 * Reads log output rendered with the commit style: after a header token, each 'commit' record is
 * parsed into an HgLogEntry with up to two parent references and passed to the visitor.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class LogParser implements OutputReader {

    final LogVisitor visitor;

    final LogCommand command;

    LogParser(LogCommand command, LogVisitor visitor) {
        this.command = command;
        this.visitor = visitor;
    }

    @Override
    public void readOutput(TokenReader reader) throws IOException, ProcessException {

        boolean running = true;

        // If the header token is absent, nothing is read and no entry is visited.
        if (reader.consumeToken("[)]bYQHP.&?C.G-J7NCE", true)) {

            while (reader.consumeToken("commit", true)) {

                CommitRecord commit = CommitRecord.read(reader);

                List<ParentRef> parentList = new ArrayList<ParentRef>();

                RevisionId parent1 = commit.getFirstParentId();
                RevisionId parent2 = commit.getSecondParentId();

                // Parents are added first, then second, each only if present, so a commit with no
                // parents gets an empty list.
                if (parent1 != null)
                    parentList.add(new ParentRef(parent1, commit.getFirstParentIndex()));

                if (parent2 != null)
                    parentList.add(new ParentRef(parent2, commit.getSecondParentIndex()));

                HgLogEntry entry = new HgLogEntry(FilePath.EMPTY, parentList, null, commit, null);

                // once the visitor declines, the remaining entries are still read but not visited
                if (running)
                    running = visitor.visit(entry);
            }
        }
    }
}
