/*
 * Holds, for each changed file, its status and, for copied or renamed files, the path it came
 * from. runStatus builds the status command from its flags, runs it through HgCommand and lets
 * StatusParser fill the two maps; afterwards they are only read.
 */
package norterex;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public
class StatusResult {

  private final Map statuses;
  private final Map copySources;

  public static StatusResult runStatus(@NotNull RevisionId target, RevisionId source, boolean includeCopies, boolean includeIgnored, CommandRunner runner) {
    if (target == null) {
      //noinspection ThrowableInstanceNeverThrown
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0", "norterex/StatusResult", "runStatus"));
    }
    if (runner == null) {
      //noinspection ThrowableInstanceNeverThrown
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4", "norterex/StatusResult", "runStatus"));
    }
    HgCommand cmd = new HgCommand("status", runner);
    // Each boolean adds its option only when true.
    if (includeIgnored) {
      cmd.addArg("--all");
    }
    if (includeCopies) {
      cmd.addArg("--copies");
    }
    // With a source, the range source:target is passed, for example abc:def; otherwise --change is
    // given target's hash alone.
    if (source != null) {
      cmd.addArg("--rev");
      cmd.addArg(source.getSha() + ":" + target.getSha());
    }
    else {
      cmd.addArg("--change");
      cmd.addArg(target.getSha());
    }
    // The cast relies on StatusParser returning a StatusResult.
    return (StatusResult)cmd.runForResult(new StatusParser());
  }

  StatusResult(Map statuses, Map copySources) {
    if (statuses == null) {
      //noinspection ThrowableInstanceNeverThrown
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0", "norterex/StatusResult", "<init>"));
    }
    if (copySources == null) {
      //noinspection ThrowableInstanceNeverThrown
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1", "norterex/StatusResult", "<init>"));
    }
    this.statuses = statuses;
    this.copySources = copySources;
  }

  @NotNull
  public Set getFiles() {
    // Read-only view of the files that have a status.
    Set set = Collections.unmodifiableSet(statuses.keySet());
    if (set == null) {
      //noinspection ThrowableInstanceNeverThrown
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return set;
  }

  public FileChangeStatus getStatus(@NotNull FilePath file) {
    if (file == null) {
      //noinspection ThrowableInstanceNeverThrown
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0", "norterex/StatusResult", "getStatus"));
    }
    // Null for a file not in the result, including the source of a rename, which the parser
    // removes.
    return (FileChangeStatus)statuses.get(file);
  }

  public FilePath getCopySource(@NotNull FilePath file) {
    if (file == null) {
      //noinspection ThrowableInstanceNeverThrown
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0", "norterex/StatusResult", "getCopySource"));
    }
    // Renamed files keep their copy source here even though the source has no status; files never
    // copied give null.
    return (FilePath)copySources.get(file);
  }
}
