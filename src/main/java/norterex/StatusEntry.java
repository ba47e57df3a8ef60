/*
 * An immutable pair of a submodule's scan status and its reference, stored as the values in
 * StatusMap.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class StatusEntry {
  @NotNull
  final SyncResult status;
  @NotNull
  final ObjectRef info;

  StatusEntry(SyncResult status, ObjectRef info) {
    this.status = status;
    this.info = info;
  }

  public SyncResult getStatus() {
    return this.status;
  }

  public ObjectRef getInfo() {
    return this.info;
  }
}
