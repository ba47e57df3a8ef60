/*
 * Thread-safe map from repository root directories to their RepositoryDetails, fed by status
 * reports and persisted to a settings document. Every mutating handler takes the instance lock for
 * the map update and notifies listeners afterwards, outside the lock. The change-reporting
 * handlers notify only when a setter reports a change, setLocked and setHidden always notify, and
 * addFile, removeFile and refreshFile never do. load builds an instance from a file and save
 * writes it back. createSettings registers both persisted types so that reading can construct
 * them.
 */
package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RepositoryDetailsCache implements Persistable, FileActionHandler {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.repository.detailsCache");

  /*@NotNull*/
  public static RepositoryDetailsCache load(File file, Set cacheResets) {
    RepositoryDetailsCache cache = new RepositoryDetailsCache();
    try {
      // The cast relies on createSettings mapping the document's root element to this class.
      cache = (RepositoryDetailsCache) DocumentIO.read(DocumentIO.open(file), createSettings(), StorageOptions.defaults());
    }
    catch (PreferenceException | StorageException e) {
      FileErrors.handle(e, file, LOG, cacheResets);
    }
    catch (FileNotFoundException e) {
      FileErrors.handle(e, file, LOG);
    }

    RepositoryDetailsCache result = cache;
    if (result == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
    return result;
  }

  /**
   * With create set, an empty entry is added for an unknown file; without it, an unknown file
   * gives null.
   */
  @Override
  public synchronized FileAttributes getFileInfo(File file, boolean create) {
    if (file == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));

    if (create) {
      return getOrCreateDetails(file);
    }
    else {
      return (FileAttributes) details.get(file);
    }
  }

  /**
   * A file counts as tracked when its open count is above zero; a file with no entry is not
   * tracked.
   */
  @Override
  public synchronized boolean isTracked(File file) {
    if (file == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));

    RepositoryDetails repositoryDetails = (RepositoryDetails) details.get(file);
    return repositoryDetails != null && repositoryDetails.openCount > 0;
  }

  /**
   * The update runs under the lock, but listeners are called only after the lock is released, and
   * only if the counts or their branch changed.
   */
  @Override
  public void reportLine(File file, int ahead, int tracked, String aheadBehindBranch) {
    if (file == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));

    boolean unchanged;
    synchronized (this) {
      RepositoryDetails repositoryDetails = this.getOrCreateDetails(file);
      unchanged = !repositoryDetails.setAheadBehind(ahead, tracked, aheadBehindBranch);
    }
    if (unchanged) return;
    this.notifyListeners();
  }

  @Override
  public void recordChange(File file, boolean localModifications, /*@NotNull*/ String branch, boolean bare) {
    if (file == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
    if (branch == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));

    boolean unchanged;
    synchronized (this) {
      RepositoryDetails repositoryDetails = this.getOrCreateDetails(file);
      // The timestamp is refreshed on every report, even when no setter reports a change.
      repositoryDetails.lastUpdated = System.currentTimeMillis();
      // every setter has to run, so the non-short-circuit operator is used
      unchanged = !repositoryDetails.setLocalModifications(localModifications) & !repositoryDetails.setBranch(branch) & !repositoryDetails.setBare(bare);
    }
    if (unchanged) return;
    this.notifyListeners();
  }

  /**
   * The flag is stored as incoming remote commits, which is the value isLink returns.
   */
  @Override
  public void setTracked(File file, boolean tracked) {
    if (file == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));

    boolean unchanged;
    synchronized (this) {
      RepositoryDetails repositoryDetails = this.getOrCreateDetails(file);
      unchanged = !repositoryDetails.setIncomingRemoteCommits(tracked);
    }
    if (unchanged) return;
    this.notifyListeners();
  }

  /**
   * Keeps a counter rather than a flag: each true adds one and each false subtracts one, so two
   * locks and one unlock leave 1 and isTracked stays true. Listeners are notified every time.
   */
  @Override
  public void setLocked(File file, boolean locked) {
    if (file == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));

    synchronized (this) {
      RepositoryDetails repositoryDetails = this.getOrCreateDetails(file);
      repositoryDetails.openCount += locked ? 1 : -1;
    }
    this.notifyListeners();
  }

  /**
   * Sets the stale flag, which isHidden reports and which is not persisted; listeners are notified
   * even when the value is unchanged.
   */
  @Override
  public void setHidden(File file, boolean hidden) {
    if (file == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));

    synchronized (this) {
      RepositoryDetails attributes = getOrCreateDetails(file);
      attributes.stale = hidden;
    }
    this.notifyListeners();
  }

  /**
   * Only stamps lastUpdated; unlike the change handlers, it notifies no listener.
   */
  @Override
  public void addFile(File file) {
    if (file == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));

    long currentTime = System.currentTimeMillis();
    synchronized (this) {
      RepositoryDetails repositoryDetails = this.getOrCreateDetails(file);
      repositoryDetails.lastUpdated = currentTime;
    }
  }

  /**
   * Stamps lastFetched and, like every handler here, creates an entry for an unknown file.
   */
  @Override
  public void removeFile(File file) {
    if (file == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));

    long currentTime = System.currentTimeMillis();
    synchronized (this) {
      RepositoryDetails repositoryDetails = this.getOrCreateDetails(file);
      repositoryDetails.lastFetched = currentTime;
    }
  }

  /**
   * Stamps lastStatusCheck without notifying anyone.
   */
  @Override
  public void refreshFile(File file) {
    if (file == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));

    long currentTime = System.currentTimeMillis();
    synchronized (this) {
      RepositoryDetails repositoryDetails = this.getOrCreateDetails(file);
      repositoryDetails.lastStatusCheck = currentTime;
    }
  }

  @Override
  public synchronized void addListener(ChangeListener9 listener) {
    if (listener == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));

    this.listeners.add(listener);
  }

  @Override
  public synchronized void removeListener(ChangeListener9 listener) {
    if (listener == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));

    this.listeners.remove(listener);
  }

  /**
   * Writes the whole cache as a UTF-8 document named "Cache".
   */
  public void save(File file) throws IOException {
    if (file == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));

    try {
      DocumentIO.write(DocumentIO.serialize(this, "Cache", createSettings()), file, "UTF-8");
    }
    catch (PreferenceException ex) {
      Preconditions.propagate(ex);
    }
  }

  /**
   * Both collections are guarded by this instance's lock.
   */
  private final List listeners = new ArrayList();
  private final Map details = new HashMap();

  /**
   * Callers must hold the instance lock, as every caller here does.
   */
  private RepositoryDetails getOrCreateDetails(File file) {
    RepositoryDetails details = (RepositoryDetails) this.details.get(file);
    if (details == null) {
      details = new RepositoryDetails();
      this.details.put(file, details);
    }
    return details;
  }

  /**
   * Copies the listener list under the lock and calls the listeners outside it. A listener may
   * therefore add or remove listeners, or call back into the cache, without disturbing the
   * iteration.
   */
  private void notifyListeners() {
    Collection listeners;
    synchronized (this) {
      listeners = new ArrayList(this.listeners);
    }
    for (ChangeListener9 listener : (Collection<ChangeListener9>) listeners) {
      listener.onEvent();
    }
  }

  /*@NotNull*/
  private static Settings createSettings() {
    SettingsBuilder settingsBuilder = new SettingsBuilder();
    settingsBuilder.register("RepositoryDetailsCache", RepositoryDetailsCache.class, new RepositoryDetailsCacheFactory());
    settingsBuilder.register("Details", RepositoryDetails.class, new DetailsFactory());
    if (settingsBuilder == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
    return settingsBuilder;
  }

  /**
   * Root paths are sorted first so the output order is stable. The list is written under "roots",
   * then each details object under "root-" plus its path, e.g. "root-/work/app" for /work/app.
   */
  @Override
  public synchronized void write(/*@NotNull*/ PreferenceWriter writer) throws PreferenceException {
    if (writer == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));

    List entries = new ArrayList(this.details.keySet());
    Collections.sort(entries);
    FileListStorage.write(writer, "roots", entries);
    for (Object entryKey : entries) {
      File entryFile = (File) entryKey;
      RepositoryDetails repositoryDetails = (RepositoryDetails) this.details.get(entryFile);
      writer.writeObject("root-" + entryFile.getPath(), repositoryDetails);
    }
  }

  /**
   * Reads back the root list and looks up each object by the same key. Roots without a stored
   * object are skipped, and entries are added to whatever the map already holds.
   */
  @Override
  public void read(/*@NotNull*/ PreferenceReader reader) throws PreferenceException {
    if (reader == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));

    for (Object entryKey : FileListStorage.read(reader, "roots")) {
      File entryFile = (File) entryKey;
      RepositoryDetails repositoryDetails = (RepositoryDetails) reader.readPersistable("root-" + entryFile.getPath(), (Persistable) null);
      if (repositoryDetails == null) continue;
      this.details.put(entryFile, repositoryDetails);
    }
  }
}
