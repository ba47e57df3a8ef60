/*
 * History event tied to a ref path and an integer index. EventDispatcher copies both into child
 * events through getModel and getIndex.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RefEvent extends HistoryEvent implements ModelProvider {

  public RefEvent(@NotNull RepositoryId repository, long id, @NotNull RevisionId commit, @NotNull Date date, @NotNull String title, @NotNull FilePath refPath, int index, @NotNull String author, @Nullable HistoryEvent parent) {
    super(repository, id, commit, date, title, author, parent);
    this.refPath = refPath;
    this.index = index;
  }

  @Override
  public FilePath getModel() {
    // RefChangeEvent passes refPath on without a @NotNull annotation, so a null can get here and
    // surface as this exception.
    FilePath refPath = this.refPath;
    if (refPath == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return refPath;
    }
  }

  public int getIndex() {
    return this.index;
  }

  private final FilePath refPath;
  private final int index;
}
