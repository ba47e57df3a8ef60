/*
 * Walks a file's history one commit at a time, building for each revision a line list whose lines
 * are linked to lines of the previously processed revision. Callers pass commits through
 * processCommit in order and then call finish; the previous commit's content, line list, merge
 * flag and binary flag are carried in fields between calls. Two text contents are diffed line by
 * line, while a binary content on either side makes every old line count as replaced. isAllBinary
 * reports whether every processed content was binary.
 */
package norterex;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

class CommitFileDiffer {
  private final Structure differ;
  private final Repository repository;
  /**
   * Ids of commits already processed; passing the same commit twice fails the precondition in
   * processCommit.
   */
  private final Set<RevisionId> seenCommits;
  private final MetadataFormat nameMapper;

  /**
   * State of the previously processed commit; previousContent stays null until the first call,
   * which is how that call is recognised.
   */
  private FileContent previousContent;
  private boolean previousWasMerge;
  private LineList previousLines;
  private boolean previousBinary;
  private Charset previousCharset;
  private boolean allBinary;

  public CommitFileDiffer(@NotNull Structure differ,
                          @NotNull Repository repository,
                          MetadataFormat nameMapper) {
    this.nameMapper = nameMapper;
    seenCommits = new HashSet<>();
    this.differ = differ;
    this.repository = repository;
  }

  public Revision processCommit(RevCommit commit, FilePath filePath) throws ProcessException {
    Preconditions.check(seenCommits.add(Shas.wrap(commit.getId())));

    final Revision revision = new Revision(CommitSummary.fromCommit(commit, nameMapper), filePath);
    final FileContent content;
    final boolean binary;
    Charset charset = null;

    try {
      // The blob is opened twice, once to detect binary content and again to read it, because
      // detection consumes the first stream.
      try (InputStream contentStream = GitFileAccess.openBlobStream(filePath, Shas.wrap(commit.getTree()), repository)) {
        binary = RawText.isBinary(contentStream);
      }

      if (binary) {
        // Binary content is rendered through TextRenderer into text lines instead of being read as
        // raw bytes.
        content = loadCommitContent(commit, filePath, repository);
      }
      else {
        try (BufferedInputStream contentStream = new BufferedInputStream(GitFileAccess
            .openBlobStream(filePath, Shas.wrap(commit.getTree()), repository))) {
          // The charset stays null unless the content is detected as UTF-8.
          if (TextDetector.isUtf8(contentStream)) {
            charset = StandardCharsets.UTF_8;
          }
          content = Structure.read(contentStream);
        }
      }
    }
    catch (IOException e) {
      throw new ProcessException(e);
    }

    // Two or more parents make this commit a merge.
    final boolean merge = commit.getParentCount() >= 2;
    final LineList lineList = differ.linesOf(revision);

    // For the first commit there is nothing to diff against, so every line is added unlinked and
    // the state is stored.
    if (previousContent == null) {
      Preconditions.check(previousLines == null);

      previousContent = content;
      previousWasMerge = merge;
      previousLines = lineList;
      allBinary = binary;
      previousBinary = binary;
      previousCharset = charset;

      for (int i = 0; i < previousContent.size(); i++) {
        final FileLine fileLine;
        try {
          fileLine = previousContent.getLine(i);
        }
        catch (IOException e) {
          // An IOException while reading a line is rethrown as the unchecked
          // ConfigurationException.
          throw new ConfigurationException(e);
        }
        previousLines.add(fileLine.getText(), null, previousCharset);
      }

      return revision;
    }

    // Only two text sides get a real diff, passing the previous merge flag as linked; otherwise
    // the whole-file replacement runs with linked false and no charset.
    if (!binary && !previousBinary) {
      diffFiles(content, previousContent, lineList, previousLines, previousWasMerge, charset);
    }
    else {
      diffFiles(content, previousContent, lineList, previousLines, false);
    }

    previousContent = content;
    previousWasMerge = merge;
    previousLines = lineList;
    previousBinary = binary;
    // allBinary stays true only while every content processed so far is binary.
    allBinary &= previousBinary;

    return revision;
  }

  /**
   * Resets every line of the last list; when lastMerge is true and the last processed commit was
   * not a merge, lines still unlinked are linked to the default line. Nothing happens if no commit
   * was processed.
   */
  public void finish(boolean lastMerge) {
    if (previousLines == null) {
      return;
    }

    for (int i = 0; i < previousLines.size(); i++) {
      final Line line = previousLines.get(i);
      line.reset();

      if (line.getLinked() == null && lastMerge && !previousWasMerge) {
        line.setLinked(previousLines.getDefaultLine());
      }
    }
  }

  public boolean isAllBinary() {
    return allBinary;
  }

  /**
   * The rendered lines are joined with newlines and turned into bytes with the platform default
   * charset before parsing.
   */
  private static FileContent loadCommitContent(RevCommit commit,
                                               FilePath filePath,
                                               @NotNull Repository repository)
      throws IOException {
    final List<String> lineList = new ArrayList<>();
    TextRenderer.render(TextSink.NONE, lineList, new CommitStreamSource(filePath, commit, repository));

    final StringBuilder builder = new StringBuilder();
    for (final String line : lineList) {
      builder.append(line).append("\n");
    }

    return FileContentParser.parse(new ByteArrayInputStream(builder.toString().getBytes()), new byte[0]);
  }

  private static void diffFiles(@NotNull FileContent content,
                                @NotNull FileContent oldContent,
                                @NotNull LineList lineList,
                                @NotNull LineList oldLineList,
                                boolean linked, Charset charset) {
    Preconditions.check(oldContent.size() == oldLineList.size());

    // The new content is the A side and the old content the B side of each edit.
    final List<DiffEdit> result = Structure.diff(content, oldContent);
    applyEdits(result, content, oldContent, lineList, oldLineList, linked, charset);
  }

  private static void diffFiles(@NotNull FileContent content,
                                @NotNull FileContent oldContent,
                                @NotNull LineList lineList,
                                @NotNull LineList oldLineList,
                                boolean linked) {
    Preconditions.check(oldContent.size() == oldLineList.size());

    // Simulate that all old lines were replaced with all lines from the file
    final List<DiffEdit> result = Arrays.asList(new DiffEdit("different", 0, content.size() - 1, 0, oldContent.size() - 1));
    applyEdits(result, content, oldContent, lineList, oldLineList, linked, null);
  }

  private static void applyEdits(List<DiffEdit> edits,
                                 FileContent content,
                                 FileContent oldContent,
                                 final LineList lines,
                                 final LineList oldLines,
                                 boolean linked,
                                 Charset charset) {
    // i is the next old line not yet copied into the new list.
    int i = 0;
    for (final DiffEdit edit : edits) {
      // Copy unchanged lines up to the edit
      while (i < edit.getBeginB()) {
        // Unchanged old Line objects are added to the new list as they are, so both lists share
        // them.
        lines.add(oldLines.get(i));
        i++;
      }

      for (int j = edit.getBeginB(); j <= edit.getEndB(); j++) {
        Line oldLine = oldLines.get(j);

        // When not linked, each old line inside the edit is linked to the default line.
        if (!linked) {
          oldLine.setLinked(oldLines.getDefaultLine());
        }
        oldLine.setModified(edit.getType() == edit.getTypeOther());
      }

      for (int j = edit.getBeginA(); j <= edit.getEndA(); j++) {
        Line newLine;
        final FileLine curLine;
        try {
          curLine = content.getLine(j);
        }
        catch (IOException e) {
          throw new ConfigurationException(e);
        }
        newLine = lines.add(curLine.getText(), null, charset);
        if (oldLines.size() > 0) {
          // LineList.indexFor picks the old line in the edit's B range that new line j is linked
          // to; this is skipped when there are no old lines.
          int linkIdx = LineList.indexFor(edit.getBeginA(), edit.getEndA(), j, edit.getBeginB(), edit.getEndB());
          newLine.setLinked(oldLines.get(linkIdx));
        }
      }

      // Copying resumes after the edit's B range.
      i = edit.getEndB() + 1;
    }

    // Copy the remaining unchanged lines
    while (i < oldContent.size()) {
      lines.add(oldLines.get(i));
      i++;
    }

    // The new list must now hold exactly one entry for each line of the new content.
    Preconditions.check(content.size() == lines.size());

    // Link each replaced old line to its counterpart in the new lines
    for (final DiffEdit edit : edits) {
      // Second pass: each old line in an edit is reset and then linked forward into the new list.
      // For positive edit types the target comes from the A range and must be a new Line object;
      // otherwise it is the line at endA, or index 0 when endA is -1, and must be a shared old
      // line.
      for (i = edit.getBeginB(); i <= edit.getEndB(); i++) {
        Line oldLine = oldLines.get(i);
        oldLine.reset();
        if (lines.size() == 0) {
          continue;
        }

        Line line;
        if (edit.getType() > 0) {
          int linkIdx = LineList.indexFor(edit.getBeginB(), edit.getEndB(), i, edit.getBeginA(), edit.getEndA());
          line = lines.get(linkIdx);
          Preconditions.check(oldLines.indexOf(line) < 0);
        }
        else {
          line = lines.get(Math.max(0, edit.getEndA()));
          Preconditions.check(oldLines.indexOf(line) >= 0);
        }
        oldLine.setLinked(line);
      }
    }
  }
}
