/*
 * Immutable record that pairs an entry's current path and original path with its index record and
 * work tree status. toString prints the original path, adds the current path in parentheses only
 * when the two differ, and then appends both statuses.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class FileStatusEntry {
  private final FilePath path;
  private final FilePath origPath;
  private final IndexRecord indexStatus;
  private final WorkTreeStatus workTreeStatus;

  public FileStatusEntry(@NotNull FilePath path, @NotNull FilePath origPath, IndexRecord indexStatus, @NotNull WorkTreeStatus workTreeStatus) {
    this.path = path;
    this.origPath = origPath;
    this.indexStatus = indexStatus;
    this.workTreeStatus = workTreeStatus;
  }

  public String toString() {
    return origPath + (!ObjectUtil.equal(path, origPath) ? "(" + path + ")" : "") +
           " indexStatus = [" + indexStatus + "]" +
           " workingTreeStatusType=[" + workTreeStatus + "]";
  }

  @NotNull
  public FilePath getPath() {
    return path;
  }

  @NotNull
  public FilePath getOrigPath() {
    return origPath;
  }

  public IndexRecord getIndexStatus() {
    return indexStatus;
  }

  @NotNull
  public WorkTreeStatus getWorkTreeStatus() {
    return workTreeStatus;
  }
}
