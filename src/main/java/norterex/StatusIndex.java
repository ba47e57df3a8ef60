/*
 * Built by of, which runs one scan and records, for each requested path, the first plain entry and
 * the first full entry the scan reports; after that the index is only read. Paths the scan never
 * reported stay in getPaths, but get and getFull return null for them.
 */
package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The status of some paths of a work tree, read by one scan: for each path its direct entry (a
 * submodule-like entry) or its full file status, if the scan reported one.
 */
public final class StatusIndex {

  @NotNull private final Set<FilePath> paths;
  @NotNull private final Map<FilePath, FileStatusEntry> entries = new HashMap<>();
  @NotNull private final Map<FilePath, FullStatusEntry> fullEntries = new HashMap<>();

  private StatusIndex(@NotNull Set<FilePath> paths) {
    // The requested paths are copied into an insertion-ordered set and wrapped read-only, so later
    // changes to the caller's set don't alter the index.
    this.paths = Collections.unmodifiableSet(new LinkedHashSet<>(paths));
  }

  /** Runs the scanner over its rules and keeps the entries of the given paths. */
  @NotNull
  public static StatusIndex of(@NotNull StatusScanner2 scanner, @NotNull Set<FilePath> paths) throws IncompleteScanException, ProcessCancelledException, ProcessException {
    final StatusIndex index = new StatusIndex(paths);
    scanner.scan(scanner.getIgnoreRules(), new FileStatusVisitor(CancelToken.NONE) {
      @Override
      public void visit(@NotNull FullStatusEntry entry) {
        // Full entries are keyed by their original path; a second report for the same path is
        // ignored, so the first one is kept.
        if (index.paths.contains(entry.getOrigPath()) && !index.fullEntries.containsKey(entry.getOrigPath())) {
          index.fullEntries.put(entry.getOrigPath(), entry);
        }
      }

      @Override
      public void visit(@NotNull FileStatusEntry entry) {
        // Plain entries follow the same rule: only requested paths are kept, and only their first
        // report.
        if (index.paths.contains(entry.getPath()) && !index.entries.containsKey(entry.getPath())) {
          index.entries.put(entry.getPath(), entry);
        }
      }
    });
    return index;
  }

  /** The paths asked for, whether the scan reported them or not. */
  @NotNull
  public Set<FilePath> getPaths() {
    return paths;
  }

  @Nullable
  public FileStatusEntry get(@NotNull FilePath path) {
    return entries.get(path);
  }

  @Nullable
  public FullStatusEntry getFull(@NotNull FilePath path) {
    return fullEntries.get(path);
  }
}
