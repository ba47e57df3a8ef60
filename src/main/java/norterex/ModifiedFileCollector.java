/*
 * Accumulates status entries for files whose working-tree status passes the filter, keeping them
 * in arrival order; build hands the accumulated list to ChangeList.of.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;

final class ModifiedFileCollector {
  private final List entries;
  private final ItemMatcher filter;

  public ModifiedFileCollector(@NotNull ItemMatcher filter) {
    this.entries = new ArrayList();
    this.filter = filter;
  }

  public void addEntry(RepositoryStatus2 status, RepositoryFileMapper repository) {

    FileStatusInfo info = status.getWtStatus();
    if(!this.filter.matches(info)) {
      return;
    }
    // Each accepted entry pairs the given repository with the status's root and keeps the
    // working-tree status type.
    FileEntryImpl entry = new FileEntryImpl(repository, status.getRoot());
    FileStatusType type = info.getType();
    StatusFileEntry modifiedEntry = new StatusFileEntry(entry, type);
    this.entries.add(modifiedEntry);
  }

  public ChangeList build() {
    return ChangeList.of(this.entries);
  }
}
