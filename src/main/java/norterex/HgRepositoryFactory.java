package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract interface HgRepositoryFactory
{
  public abstract HgRepository create(@NotNull File root, ObjectId2 repository, LogEntry cur, int headRev, RepositoryStatus repMode, @NotNull RepositoryState repState, boolean empty, Branch baseBranch, Branch effectiveBranch, @NotNull List branches, Bookmark mbookmark, @NotNull PathConfig status, @NotNull HgFileSelection selection);
}
