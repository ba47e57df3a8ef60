/*
 * Builds an HgRepository from the values openWithFactory has read. The parameters match the
 * HgRepository constructor one for one, so an implementation can wrap or replace that
 * construction.
 */
package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract interface HgRepositoryFactory
{
  public abstract HgRepository create(@NotNull File root, RevisionId repository, HgLogEntry cur, int headRev, RepositoryStatus repMode, @NotNull RepositoryState2 repState, boolean empty, HgRefName baseBranch, HgRefName effectiveBranch, @NotNull List branches, BookmarkEntry mbookmark, @NotNull PathConfig status, @NotNull HgFileSelection selection);
}
