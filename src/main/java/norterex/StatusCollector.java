/*
 * Collects the submodule records a StatusWalker reports into a map shared with the caller. Each
 * record is the key, and its value is a StatusEntry holding the record's status and a reference
 * built from its subdirectory.
 */
package norterex;

import java.util.Map;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class StatusCollector implements SubmoduleCallback {
  @NotNull
  final GitIndex client;
  @NotNull
  final Map statuses;

  StatusCollector(GitIndex client, Map statuses) {
    this.client = client;
    this.statuses = statuses;
  }

  @Override
  @SneakyThrows
  public void onSubmodule(@NotNull SyncResult status, @NotNull Submodule submodule, @Nullable DirectoryPath subDirectory) {
    // StatusWalker reports each .gitsvnextmodules record as an SvnSubmoduleEntry.
    final SvnSubmoduleEntry entry = (SvnSubmoduleEntry) submodule;
    // Records without a subdirectory are skipped, and so are records whose status is ignored.
    if (subDirectory == null)
      return;
    if (status.isIgnored())
      return;
    if (FilePath.isRelevant(entry.getPath().getPath())) {
      FilePath registered = entry.getPath();
      try {
        // A relevant path that already has entries in the Git index is left out of the map.
        if (client.getEntries(registered).length > 0)
          return;
      } catch (ProcessException e) {
        throw NorteRexException.wrap(e);
      }
    }
    // A record reported twice replaces its earlier entry.
    statuses.put(entry, new StatusEntry(status, ObjectRef.create(subDirectory, entry.getRef())));
  }
}
