package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * The revision that last changed a line of an annotated (blamed) file: its id, author, date,
 * message and the file's path at that revision.
 */
public interface BlameLine {

  RevisionId getRevisionId();

  String getAuthor();

  Date getDate();

  String getMessage();

  @NotNull
  FilePath getPath();

  /** True for lines changed in the working copy and not committed yet. */
  boolean isUncommitted();
}
