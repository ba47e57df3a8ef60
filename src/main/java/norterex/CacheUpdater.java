/*
 * Merges one repository found during a directory search into the owning page's repository list and
 * check selection, then refreshes the path table. A disposed table turns into a cancelled search,
 * and a cancelled search skips the merge. When an entry with the same Git directory is already
 * listed, compareRepositories decides which one stays, and a replaced entry hands its checked
 * state to the new one.
 */
package norterex;

class CacheUpdater implements Runnable
{
  final FileEntry entry;
  final ExistingRepositoriesPage owner;

  CacheUpdater(final ExistingRepositoriesPage owner, final FileEntry finding)
  {
    this.owner = owner;
    entry = finding;
  }

  public void run()
  {
    if (owner.pathTable.isDisposed())
    {
      owner.searchCancelled = true;
    }

    if (owner.searchCancelled)
    {
      return;
    }

    final FileEntry existingRepo = owner.findRepository(entry.gitDir);

    if (existingRepo != null)
    {
      if (ObjectUtil.equal(existingRepo.file, entry.file))
      {
        return;
      }

      if (owner.compareRepositories(entry, existingRepo) >= 0)
      {
              /* preserve the already found one */
        return;
      }

      owner.repositories.remove(existingRepo);

      if (owner.selectedRepositories.remove(existingRepo))
      {
        owner.selectedRepositories.add(entry);
      }
    }
    else
    {
      // A Git directory seen for the first time starts out checked.
      owner.selectedRepositories.add(entry);
    }

    owner.repositories.add(entry);
    owner.pathTable.setInput(owner.repositories);
  }
}
