/*
 * A nested revision entry bound to one file path, exposed as its ModelProvider model, plus an int
 * index supplied by the caller; both are fixed at construction.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class RepositoryRevision extends NestedEntry implements ModelProvider
{
  public RepositoryRevision(@NotNull RepositoryId3 repository, long id, long parent, @NotNull RevisionId objectId, @NotNull Date timestamp, @NotNull String message, @NotNull FilePath path, int index, @NotNull String user, NestedEntry parentEntry)
  {
    super(repository, id, parent, objectId, timestamp, message, user, parentEntry);
    this.path = path;
    this.index = index;
  }

  @NotNull
  @Override
  public FilePath getModel()
  {
    return path;
  }

  public int getIndex()
  {
    return index;
  }

  private final FilePath path;
  private final int index;
}
