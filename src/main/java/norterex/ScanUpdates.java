package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The ranges a range scan found to need another scan (such as the contents of modules), keyed by
 * the item they belong to; a later entry for the same item replaces the earlier one.
 */
public final class ScanUpdates {

  private final Map<FilePath, PathState> updates = new LinkedHashMap<FilePath, PathState>();

  public synchronized void add(@NotNull FilePath path, @NotNull PathState range) {
    updates.put(path, range);
  }

  @NotNull
  public synchronized Collection<PathState> getRanges() {
    return Collections.unmodifiableCollection(new java.util.ArrayList<PathState>(updates.values()));
  }
}
