/*
 * Persists one HgRootSettings per repository root directory, keyed by File, and serves them to
 * callers through RootSettingsProvider. Lookups create missing entries on demand, so any root ever
 * asked about is written out later. write stores a sorted list of roots followed by one child per
 * root. read reads that list first and then each child.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class HgRootSettingsSet implements Persistable, RootSettingsProvider {
  
  public static @NotNull Settings describe () {
    SettingsBuilder builder = new SettingsBuilder();
    builder.register("HgRootSettingsSet", HgRootSettingsSet.class, new HgRootSettingsSetFactory());
    builder.include(HgRootSettings.createDescriptor());
    return builder;
  }
  
  
  /**
   * Maps each root File to its HgRootSettings.
   */
  private final Map rootSettings;
  
  public HgRootSettingsSet () {
    rootSettings = new HashMap();
  }
  
  public Set getRoots () {
    // A read-only view of the live key set, so roots added later also show up in it.
    Set set = rootSettings.keySet();
    set = Collections.unmodifiableSet(set);
    return set;
  }
  
  public HgRootSettings getRootSettings (@NotNull File root) {
    HgRootSettings settings = (HgRootSettings) rootSettings.get(root);
    // A miss creates and stores empty settings, so a plain lookup also adds the root.
    if (settings == null) {
      settings = new HgRootSettings();
      rootSettings.put(root, settings);
    }
    return settings;
  }

  /**
   * The settings of the mapper's root directory.
   */
  @Override
  public @NotNull HgRootSettings getSettings (@NotNull RepositoryFileMapper mapper) {
    return getRootSettings(mapper.getFile());
  }

  /**
   * The root directories that have settings.
   */
  @Override
  public Set getActiveNames () {
    return getRoots();
  }
  
  @Override
  public void write (@NotNull PreferenceWriter writer) throws PreferenceException {
    List roots = new ArrayList(rootSettings.keySet());
    // Sorting in File order makes the saved output independent of HashMap iteration order.
    Collections.sort(roots);
    ListSettings.write(writer, "roots", roots);
    for (Iterator it = roots.iterator(); it.hasNext();) {
      File root = (File) it.next();
      HgRootSettings settings = (HgRootSettings) rootSettings.get(root);
      // The child name embeds the path: root /repo/a is stored as "root-/repo/a". read rebuilds
      // the same names from the saved list.
      writer.writeChild("root-" + root.getPath(), settings);
    }
  }
  
  @Override
  public void read (@NotNull PreferenceReader reader) throws PreferenceException {
    List files = (List) ListSettings.read(reader, "roots");
    for (Iterator it = files.iterator(); it.hasNext();) {
      File root = (File) it.next();
      // Existing settings for a root are passed in to be filled; roots that are in the map but not
      // in the saved list are left untouched.
      HgRootSettings settings = (HgRootSettings) reader.readChild("root-" + root.getPath(), (Persistable) rootSettings.get(root));
      rootSettings.put(root, settings);
    }
  }
}
