/*
 * Fetches commit records for a set of revision numbers or SHAs by running the sggetcommitinfo
 * extension. The keys are written one per line to a temporary file, and the command receives that
 * file's path. The output is parsed by CommitMapParser, and the chosen KeyMapper decides whether
 * the map is keyed by Integer revision or by RevisionId. The file is deleted after the command,
 * and I/O failures surface as ProcessException.
 */
package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.NotNull;

public class CommitInfoLoader {
  public static Map loadRevisions(@NotNull Repository5 repository, @NotNull Collection revisions, @NotNull File tempDirectory)
    throws ProcessException {
    // Each revision number is sent as its decimal string, and the result map is keyed by Integer
    // revision.
    List strings = new ArrayList();
    Iterator iterator = revisions.iterator();

    while (iterator.hasNext()) {
      Integer revision = (Integer)iterator.next();
      strings.add(revision.toString());
    }

    return runGetCommitInfo(repository.getSession(), strings, new RevisionNumberMapper(), tempDirectory);
  }

  public static Map loadCommitIds(@NotNull Repository5 repository, @NotNull Collection commitIds)
    throws ProcessException {
    // Every element must be an RevisionId. Results are keyed by commit id.
    List strings = new ArrayList();
    Iterator iterator = commitIds.iterator();

    while (iterator.hasNext()) {
      RevisionId commitId = (RevisionId)iterator.next();
      strings.add(commitId.getSha());
    }

    // Here the temporary file is created in the repository directory rather than in a
    // caller-supplied one.
    return runGetCommitInfo(repository.getSession(), strings, new CommitIdMapper(), repository.getDirectory());
  }

  private static Map runGetCommitInfo(@NotNull CommandRunner commandRunner, @NotNull Collection commits, @NotNull KeyMapper keyMapper, @NotNull File tempDirectory)
    throws ProcessException {
    HgCommand hgCommand = new HgCommand("sggetcommitinfo", commandRunner);
    hgCommand.addExtension("sggetcommitinfo");
    try {
      File commitsFile = File.createTempFile("getcommitinfo.", ".commits", tempDirectory);
      try {
        PrintStream printStream = null;
        try
        {
          // The stream is closed before the path is handed to the command, so every line is on
          // disk before the extension reads the file.
          printStream = new PrintStream(new FileOutputStream(commitsFile));

          for (String commit : (Collection<String>) commits) {
            printStream.print(commit);
            printStream.print("\n");
          }
        } finally {
          if (printStream != null) {
            printStream.close();
          }
        }
        hgCommand.addArg(commitsFile.getAbsolutePath());
        // Each output record is keyed through keyMapper, so the key type follows the mapper passed
        // in.
        return (Map)hgCommand.runForResult(new CommitMapParser(keyMapper));
      } finally {
        // Runs whether runForResult returns or throws, so the temporary file never outlives the
        // call.
        FileUtil.delete(commitsFile);
      }
    } catch (IOException e) {
      // Failures creating or writing the temporary file are rethrown as ProcessException.
      throw new ProcessException(e);
    }
  }
}
