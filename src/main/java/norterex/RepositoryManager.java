/*
 * Keeps the registry of repositories and their groups. Each repository belongs to one group or to
 * the ungrouped set stored under the null key, held in a forward map and a per-group reverse map
 * kept in step. A reopen-at-startup set and a most-recent-first list sit beside them. Mutating
 * methods hold the repositoryGroups map as a lock while changing state and, where they report a
 * change, notify a copy of the RepositoryListener2 list afterwards. load and save move the whole
 * state through an XML settings context whose element names map to factories, and write sorts
 * entries so the stored order stays stable.
 */
package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RepositoryManager implements Persistable {

  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.repositories");
  /**
   * Read once when the class loads from the repository.makeNameUnique setting, default false. When
   * true, deriveName appends a number to names already in use.
   */
  private static final boolean uniqueNames = ConfigReader.getBoolean("repository.makeNameUnique", false);

  /**
   * @return never null
   */
  public static RepositoryManager load(final File stateFile,
                                       final Set exceptionsInConfiguration) {
    // Starts from an empty manager so that, when reading fails with one of the three caught
    // exceptions, the caller still gets an empty registry. A missing state file, for example,
    // raises FileNotFoundException and gives an empty manager. Unchecked exceptions are not
    // caught.
    RepositoryManager repositories = new RepositoryManager();
    try {
      repositories = (RepositoryManager) DocumentIO.read(DocumentIO.open(stateFile), RepositoryManager.createXmlContext(), StorageOptions.getDefault());
    } catch (PreferenceException e) {
      // Configuration errors are handed the caller's exceptionsInConfiguration set, while the
      // missing-file case below is not.
      FileErrors.handle(e, stateFile, RepositoryManager.LOG, exceptionsInConfiguration);
    } catch (StorageException e) {
      FileErrors.handle(e, stateFile, RepositoryManager.LOG, exceptionsInConfiguration);
    } catch (FileNotFoundException e) {
      FileErrors.handle(e, stateFile, RepositoryManager.LOG);
    }
    if (repositories == null) {
      throw new IllegalStateException();
    }
    return repositories;
  }


  /**
   * Guarded by its own lock, separate from the one that guards the registry state.
   */
  private final List listeners;
  /**
   * Its key set is the set of registered repositories, and a null value means ungrouped. The map
   * object also serves as the lock for all registry state below.
   */
  private final Map repositoryGroups; // Map<Repository, RepositoryGroup>
  /**
   * Insertion order is kept, and drainReopenAtStartup returns the repositories in that order.
   */
  private final Set reopenAtStartup; // Set<Repository>
  private boolean reopenOnExit; // the set holds the windows that the running Exit has closed
  /**
   * markRecentlyUsed inserts at the front, and unlinkRepository removes entries.
   */
  private final List recentlyUsed; // List<Repository>
  /**
   * Reverse of repositoryGroups, kept in step with it. The null key holds the ungrouped
   * repositories and exists from construction on, so a lookup with a null group finds a set.
   */
  private final Map/*<RepositoryGroup, Set<Repository>>*/ groups;

  public RepositoryManager() {
    listeners = new ArrayList();
    repositoryGroups = new HashMap();
    reopenAtStartup = new java.util.LinkedHashSet(); // in the order written (by name), which the tree's rows take
    recentlyUsed = new ArrayList();

    groups = new HashMap();
    // addToUngrouped, createRepository and removeGroup add to this set without checking for it, so
    // it must exist before any repository is added.
    groups.put(null, new HashSet());
  }

  // Basic operations

  /**
   * Adds a new repository to the ungrouped group.
   */
  public Repository4 addRepository(final String name, final File directory, final boolean pinned) {
    if (name == null) {
      throw new IllegalArgumentException();
    }
    if (directory == null) {
      throw new IllegalArgumentException();
    }
    // Whether addToUngrouped accepts the new repository depends on Repository4 equality: one equal
    // to a registered repository fails its precondition.
    final Repository4 result = new Repository4(name, directory, pinned);
    // Listeners get onGroupAdded for the new repository here.
    addToUngrouped(result);
    if (result == null) {
      throw new IllegalStateException();
    }
    return result;
  }

  /**
   * Adds a new repository and moves it to the given group.
   */
  public Repository4 addRepositoryToGroup(final String name, final File directory, final boolean pinned,
                                          final RepositoryGroup group) {
    if (name == null) {
      throw new IllegalArgumentException();
    }
    if (directory == null) {
      throw new IllegalArgumentException();
    }
    // Enters through the ungrouped set first, so listeners see onGroupAdded and then, for a
    // non-null group, onGroupChanged. A null group leaves it ungrouped with no second event.
    final Repository4 result = addRepository(name, directory, pinned);
    moveRepositoryToGroup(result, group);
    if (result == null) {
      throw new IllegalStateException();
    }
    return result;
  }

  public void addGroup(final RepositoryGroup group) {
    if (group == null) {
      throw new IllegalArgumentException();
    }
    synchronized (repositoryGroups) {
      // A group may be added only once, and its repository set starts empty.
      Preconditions.checkTrue(!groups.containsKey(group));
      groups.put(group, new HashSet());
    }

    // Listeners are called outside the state lock on a copy of the listener list, so a listener
    // may add or remove listeners during the call.
    for (final RepositoryListener2 listener : (List<RepositoryListener2>) copyListeners()) {
      listener.onGroupAdded(group);
    }
  }

  public void removeRepository(final Repository4 repository) {
    if (repository == null) {
      throw new IllegalArgumentException();
    }
    // Uses the batch path with no groups, so listeners get onRepositoriesRemoved with empty group
    // and affected sets.
    removeRepositoriesAndGroups(Collections.singleton(repository), Collections.emptySet());
  }

  /**
   * Logs what is removed, unlinks each repository, and removes each group, moving its remaining
   * members to the ungrouped set. It then reports the three sets to listeners. The
   * repositoryGroups parameter shadows the field, so the field is reached through this.
   */
  public void removeRepositoriesAndGroups(final Set/*Repository4*/ repositories,
                                          final Set/*RepositoryGroup*/ repositoryGroups) {
    if (repositories == null) {
      throw new IllegalArgumentException();
    }
    if (repositoryGroups == null) {
      throw new IllegalArgumentException();
    }

    final StringBuilder buffer =new StringBuilder();
    buffer.append("Removing");
    for (final Iterator it = repositories.iterator(); it.hasNext(); ) {
      final Repository4 repository = (Repository4)it.next();
      buffer.append("\n repository: ");
      buffer.append(repository);
    }
    for (final Iterator it = repositoryGroups.iterator(); it.hasNext(); ) {
      final RepositoryGroup group = (RepositoryGroup)it.next();
      buffer.append("\n group: ");
      buffer.append(group);
    }
    LOG.info(buffer);

    // Remove
    final Set affected = new HashSet();
    // Repositories are unlinked before groups are removed. A removed repository is then no longer
    // in its group's set, so removeGroup cannot move it back to ungrouped.
    synchronized (this.repositoryGroups) {
      for (final Iterator it = repositories.iterator(); it.hasNext(); ) {
        final Repository4 repository = (Repository4)it.next();
        unlinkRepository(repository);
      }

      for (final Iterator it = repositoryGroups.iterator(); it.hasNext(); ) {
        final RepositoryGroup group = (RepositoryGroup)it.next();
        // Collects the group's members before removeGroup moves them. Each given group must be
        // registered, as removeGroup requires.
        affected.addAll((Set)this.groups.get(group));
        removeGroup(group);
      }

      // Limits affected to repositories that survive. With repositories {A} and a group holding
      // {A, B}, A is already unlinked and affected ends as {B}.
      affected.removeAll(repositories);
    }

    // Notify
    for (final RepositoryListener2 listener : (List<RepositoryListener2>) copyListeners()) {
      // Listeners receive the caller's own sets, not copies.
      listener.onRepositoriesRemoved(repositories, repositoryGroups, affected);
    }
  }

  /**
   * A null group moves the repository back to ungrouped. Both the repository and the target group
   * must be registered.
   */
  public void moveRepositoryToGroup(final Repository4 repository, final RepositoryGroup group) {
    if (repository == null) {
      throw new IllegalArgumentException();
    }

    synchronized (repositoryGroups) {
      Preconditions.checkTrue(repositoryGroups.containsKey(repository));
      Preconditions.checkTrue(groups.containsKey(group));
      // The forward map is updated first, and its previous value names the set to leave. Moving a
      // repository to the group it already has changes nothing else and sends no event.
      final RepositoryGroup oldGroup = (RepositoryGroup)repositoryGroups.put(repository, group);
      if (group == oldGroup) {
        return;
      }
      ((Set)groups.get(oldGroup)).remove(repository);
      ((Set)groups.get(group)).add(repository);
    }

    for (final RepositoryListener2 listener : (List<RepositoryListener2>) copyListeners()) {
      // The moved repository itself is reported as the changed entry.
      listener.onGroupChanged(repository);
    }
  }


  public Set/*<Repository>*/ getRepositories() {
    synchronized (repositoryGroups) {
      // Returns a copy, so callers iterate without the lock and their changes do not reach the
      // registry.
      return new HashSet(repositoryGroups.keySet());
    }
  }

  public Set/*<Repository>*/ getRepositoriesInGroup(final RepositoryGroup group) {
    synchronized (repositoryGroups) {
      // A null group asks for the ungrouped repositories, while an unknown group fails the
      // precondition.
      Preconditions.checkTrue(groups.containsKey(group));
      return new HashSet((Collection)groups.get(group));
    }
  }

  /**
   * @return never null
   */
  public Set/*<RepositoryGroup>*/ getGroups() {
    final Set result;
    synchronized (repositoryGroups) {
      // The copy includes the null key of the ungrouped set, so callers iterating it meet one null
      // entry.
      result = new HashSet(groups.keySet());
    }
    if (result == null) {
      throw new IllegalStateException();
    }
    return result;
  }

  /**
   * @return may be <code>null</code> for <code>Ungrouped</code> group
   */
  public RepositoryGroup/*null*/ getGroup(final Repository4 repository) {
    if (repository == null) {
      throw new IllegalArgumentException();
    }
    synchronized (repositoryGroups) {
      // Null also comes back for a repository that is not registered, since the map has no entry
      // for it.
      return (RepositoryGroup)repositoryGroups.get(repository);
    }
  }

  /**
   * @return true if reopenAtStartup is requested
   */
  public boolean isReopenAtStartup() {
    synchronized (repositoryGroups) {
      // check pin state
      if (reopenAtStartup.size() > 0) {
        for (final Iterator it = reopenAtStartup.iterator(); it.hasNext(); ) {
          final Repository4 r = (Repository4)it.next();
          if (r.isGit()) {
            return true;
          }
        }
      }

      // check last used
      if (recentlyUsed.size() > 0) {
        return ((Repository4)recentlyUsed.get(0)).isGit();
      }

      // check count
      int count = 0;
      for (final Iterator it = repositoryGroups.keySet().iterator(); it.hasNext(); ) {
        final Repository4 r = (Repository4)it.next();
        if (r.isGit()) {
          ++count;
        } else {
          --count;
        }
      }
      // Each git repository adds one and each other one subtracts one. Two git and three others
      // give -1 and false, and an empty registry gives 0 and true.
      return count >= 0;
    }
  }

  /**
   * Removes all repositories from the reopenAtStartup list and returns them.
   *
   * @return Set<Repository>, never <code>null</code>
   */
  public Set drainReopenAtStartup() {
    final Set result;
    synchronized (repositoryGroups) {
      // Copied and cleared under one lock, so order is kept and concurrent calls never both return
      // the same repository.
      result = new java.util.LinkedHashSet(reopenAtStartup);
      reopenAtStartup.clear();
    }
    if (result == null) {
      throw new IllegalStateException();
    }

    return result;
  }

  /**
   * Recently used repositories, most recent first.
   */
  public List/*Repository*/ getRecentlyUsed() {
    synchronized (repositoryGroups) {
      // Copy taken under the lock, so later changes do not show in it.
      return new ArrayList(recentlyUsed);
    }
  }


  // Save/Load

  public void save(final File stateFile) throws IOException {
    if (stateFile == null) {
      throw new IllegalArgumentException();
    }
    // The lock is held during serialization, since write takes none itself, so it sees the maps
    // and lists unchanged. The root name Repositories matches the registration in
    // createXmlContext.
    synchronized (repositoryGroups) {
      try {
        DocumentIO.write(DocumentIO.serialize(this, "Repositories", createXmlContext()), stateFile, "UTF-8");
      } catch (final PreferenceException e) {
        Preconditions.propagate(e);
      }
    }
  }


  /**
   * Linear scan comparing the given file, as passed and not made absolute, with each repository's
   * absolute directory.
   */
  public Repository4 findRepository(final File directory) {
    if (directory == null) {
      throw new IllegalArgumentException();
    }

    synchronized (repositoryGroups) {
      for (final Iterator it = repositoryGroups.keySet().iterator(); it.hasNext(); ) {
        final Repository4 repository = (Repository4)it.next();
        if (ObjectUtil.equal(directory, repository.getAbsoluteDirectory())) {
          return repository;
        }
      }
    }

    // Null when no registered repository matches.
    return null;
  }

  /**
   * Same as findRepository(), but creates a new repository if there is none.
   */
  public Repository4/*never null*/ getOrAddRepository(final File directory,
                                                      final boolean pinned) {
    if (directory == null) {
      throw new IllegalArgumentException();
    }

    final Repository4 result;
    // Lookup and creation happen under one lock, so two callers with the same directory get the
    // same repository. The locks are reentrant, so findRepository and createRepository can lock
    // again inside. On this path, the listeners notified by createRepository run while the lock is
    // held.
    synchronized (repositoryGroups) {
      Repository4 repository;
      repository = findRepository(directory);
      if (repository == null) {
        repository = createRepository(directory, pinned);
      }
      result = repository;
    }
    if (result == null) {
      throw new IllegalStateException();
    }
    return result;
  }

  /**
   * Finds the repository for the directory or adds the one resolved by the finder.
   *
   * @return never null
   */
  public Repository4 openRepository(final File directory,
                                    final RepositoryFinder2 finder) {
    if (directory == null) {
      throw new IllegalArgumentException();
    }
    if (finder == null) {
      throw new IllegalArgumentException();
    }
    // The finder is consulted only when the given directory is not registered.
    Repository4 result = findRepository(directory);
    if (result == null) {
      final Pair/*<File, Boolean>*/ resolved = finder.findRepository(directory);
      File repositoryDirectory = directory;
      // Without a finder result, the given directory itself is added, pinned.
      boolean pinned = true;
      if (resolved != null) {
        repositoryDirectory = (File)resolved.getFirst();
        pinned = ((Boolean)resolved.getSecond()).booleanValue();
      }
      // Looks again with the resolved directory, which may already be registered, before creating
      // a repository.
      result = getOrAddRepository(repositoryDirectory, pinned);
    }
    return result;
  }

  public void addListener(final RepositoryListener2 listener) {
    if (listener == null) {
      throw new IllegalArgumentException();
    }
    synchronized (listeners) {
      // The same listener may be added only once, and removeListener requires the listener to be
      // present.
      Preconditions.checkTrue(!listeners.contains(listener));
      listeners.add(listener);
    }
  }

  public void removeListener(final RepositoryListener2 listener) {
    if (listener == null) {
      throw new IllegalArgumentException();
    }
    synchronized (listeners) {
      Preconditions.checkTrue(listeners.contains(listener));
      listeners.remove(listener);
    }
  }

  /**
   * Sets pin state for all given repositories (actual setter)
   */
  public void setRepositoriesFavorite(final Set/*<Repository>*/ repositories,
                                      final boolean pinned) {
    if (repositories == null) {
      throw new IllegalArgumentException();
    }
    synchronized (repositoryGroups) {
      for (final Iterator it = repositories.iterator(); it.hasNext(); ) {
        final Repository4 repository = (Repository4)it.next();
        // Sets the pinned flag on each given repository. Pinning also runs markRecentlyUsed, which
        // requires every member to be registered.
        repository.setPinned(pinned);
      }

      if (pinned) {
        markRecentlyUsed(repositories);
      }
    }

    for (final RepositoryListener2 listener : (List<RepositoryListener2>) copyListeners()) {
      // Sends one event for the whole set, whether or not any flag actually changed.
      listener.onRepositoriesFlagChanged(repositories, pinned);
    }
  }

  /**
   * Marks repositories as recently used.
   */
  public void markRecentlyUsed(final Set repositories) {
    if (repositories == null) {
      throw new IllegalArgumentException();
    }
    // Null members are rejected, and every member must be registered.
    Preconditions.checkTrue(!repositories.contains(null));

    synchronized (repositoryGroups) {
      Preconditions.checkTrue(repositoryGroups.keySet().containsAll(repositories));
      // Old positions are removed first, so each repository appears once. The batch is then sorted
      // by RepositoryEntryComparator and inserted at the front. With [A, B, C] and {C, D}, the
      // list becomes [C, D, A, B] if the comparator puts C before D.
      recentlyUsed.removeAll(repositories);
      final List newRecent = new ArrayList(repositories);
      Collections.sort(newRecent, RepositoryEntryComparator.INSTANCE);
      recentlyUsed.addAll(0, newRecent);
    }
  }

  public void renameItem(final NamedEntry newItem, final String name) {
    if (newItem == null) {
      throw new IllegalArgumentException();
    }

    synchronized (repositoryGroups) {
      // The entry must be a registered repository or group. The name itself is not checked here.
      Preconditions.checkTrue(repositoryGroups.containsKey(newItem) || groups.containsKey(newItem));
      newItem.setName(name);
    }

    for (final RepositoryListener2 listener : (List<RepositoryListener2>) copyListeners()) {
      // Repositories and groups alike are reported with onGroupChanged.
      listener.onGroupChanged(newItem);
    }
  }

  /**
   * Tells the listeners that every group changed, so that the views listing the repositories show
   * them again.
   */
  public void refresh() {
    // getGroups includes the null key, so each listener is also called once with null for the
    // ungrouped set. Listeners are copied again for each group.
    for (final Object group : getGroups()) {
      for (final RepositoryListener2 listener : (List<RepositoryListener2>) copyListeners()) {
        listener.onGroupChanged((NamedEntry) group);
      }
    }
  }

  public void updateReopenAtStartup() {
    synchronized (repositoryGroups) {
      // Rebuilds the set from the pinned flags and drops whatever window closes stored before. The
      // order follows the iteration of the forward HashMap.
      reopenAtStartup.clear();
      for (final Iterator it = repositoryGroups.keySet().iterator(); it.hasNext(); ) {
        final Repository4 repository = (Repository4)it.next();
        if (repository.isPinned()) {
          reopenAtStartup.add(repository);
        }
      }
    }
  }

  /**
   * A window's close replaces the set with its repositories; Exit's closes of one window after
   * another add theirs, so every window's repositories come back.
   */
  public void setReopenAtStartup(final Set repositories, final boolean exit) {
    if (repositories == null) {
      throw new IllegalArgumentException();
    }
    synchronized (repositoryGroups) {
      Preconditions.checkTrue(repositoryGroups.keySet().containsAll(repositories));
      // The set is cleared unless both this call and the previous one come from Exit. With window
      // W1 holding {A} and W2 holding {B}, a plain close of W1 leaves {A}. Two exit closes leave
      // {A, B}: the first clears and the second adds.
      if (!exit || !reopenOnExit) {
        reopenAtStartup.clear();
      }
      // Remembers whether this call came from Exit, so the next exit close keeps what was
      // collected.
      reopenOnExit = exit;
      reopenAtStartup.addAll(repositories);
    }
  }

  /**
   * Sets the favorite flag of the given repositories.
   */
  public void setRepositoriesEnabled(final Set repositories, final boolean enabled) {
    // Collects only repositories whose favorite flag really changes, so those already in the
    // requested state produce no event.
    final List changed = new ArrayList();

    synchronized (repositoryGroups) {
      // Every member must be registered.
      Preconditions.checkTrue(repositoryGroups.keySet().containsAll(repositories));
      for (final Iterator it = repositories.iterator(); it.hasNext(); ) {
        final Repository4 repository = (Repository4)it.next();
        if (repository.isFavorite() == enabled) {
          continue;
        }
        repository.setFavorite(enabled);
        changed.add(repository);
      }
    }

    // One copy of the listeners serves all events. Each changed repository gets its own event per
    // listener, sent after the lock is released. With {A favorite, B not} and enabled true, only B
    // is reported.
    final List listeners = copyListeners();
    for (final Iterator it = changed.iterator(); it.hasNext(); ) {
      final Repository4 repository = (Repository4)it.next();
      for (final Iterator itt = listeners.iterator(); itt.hasNext(); ) {
        final RepositoryListener2 listener = (RepositoryListener2)itt.next();
        listener.onRepositoryFlagChanged(repository, enabled);
      }
    }
  }

  /**
   * Creates and adds new repository.
   * Adds this repository to ungrouped group.
   * @return the added repository
   */
  private Repository4 createRepository(final File directory, final boolean pinned) {
    if (directory == null) {
      throw new IllegalArgumentException();
    }
    final Repository4 repository;
    synchronized (repositoryGroups) {
      // The name is chosen and the repository inserted under one lock, so another insert cannot
      // slip in between the unique-name check and the add.
      final String name = deriveName(directory);

      repository = new Repository4(name, directory, pinned);
      Preconditions.checkTrue(!repositoryGroups.containsKey(repository));
      // Same insertion as addToUngrouped: null in the forward map and membership in the null-keyed
      // set.
      repositoryGroups.put(repository, null);
      ((Set)groups.get(null)).add(repository);

    }
    for (final Iterator it = copyListeners().iterator(); it.hasNext(); ) {
      final RepositoryListener2 listener = (RepositoryListener2)it.next();
      listener.onGroupAdded(repository);
    }
    if (repository == null) {
      throw new IllegalStateException();
    }
    return repository;
  }

  private void addToUngrouped(final Repository4 repository) {
    if (repository == null) {
      throw new IllegalArgumentException();
    }

    synchronized (repositoryGroups) {
      // Rejects a repository already registered. Both read and addRepository arrive here.
      Preconditions.checkTrue(!repositoryGroups.containsKey(repository));
      repositoryGroups.put(repository, null);
      ((Set)groups.get(null)).add(repository);
    }

    for (final RepositoryListener2 listener : (List<RepositoryListener2>) copyListeners()) {
      // Reports the new repository with onGroupAdded, the same event used for new groups.
      listener.onGroupAdded(repository);
    }
  }

  /**
   * When group is removed, all it's repositories
   * are moved to <code>Ungrouped</code> group.
   */
  private void removeGroup(final RepositoryGroup group) {
    if (group == null) {
      throw new IllegalArgumentException();
    }

    synchronized (repositoryGroups) {
      // The group must be registered. Its key is removed first, and its former members are then
      // moved.
      final Set repositories = (Set)Preconditions.notNull(groups.remove(group));

      // move repositories to Ungrouped group
      final Set ungrouped = (Set)groups.get(null);
      for (final Iterator it = repositories.iterator(); it.hasNext(); ) {
        final Repository4 repository = (Repository4)it.next();
        // Each member is remapped to null and added to the ungrouped set. No event is sent here;
        // removeRepositoriesAndGroups reports the removal.
        repositoryGroups.put(repository, null);
        ungrouped.add(repository);
      }
    }
  }

  /**
   * Copy taken under the listener lock. Notifications iterate the copy, so a listener that adds or
   * removes listeners while being called does not disturb the loop.
   */
  private List copyListeners() {
    synchronized (listeners) {
      return new ArrayList(listeners);
    }
  }

  private String deriveName(final File directory) {
    if (directory == null) {
      throw new IllegalArgumentException();
    }

    // The last path element names the repository. For a path with no last element, such as a
    // file-system root, the absolute path is used.
    String result = directory.getName();
    if (result.length() == 0) {
      result = directory.getAbsolutePath();
    }
    // Numbering starts at 2 and counts up until a name is free: with proj and proj 2 taken, the
    // result is proj 3. Without the setting, duplicate names are allowed.
    if (uniqueNames && isNameTaken(result)) {
      int postfix = 2;
      while (true) {
        final String resultEx = result + ' ' + postfix;
        if (!isNameTaken(resultEx)) {
          result = resultEx;
          break;
        }
        ++postfix;
      }
    }
    if (result == null) {
      throw new IllegalStateException();
    }
    return result;
  }

  /**
   * Linear scan over all registered names. It takes no lock, so callers hold the state lock, as
   * createRepository does.
   */
  private boolean isNameTaken(final String name) {
    if (name == null) {
      throw new IllegalArgumentException();
    }
    for (final Iterator it = repositoryGroups.keySet().iterator(); it.hasNext(); ) {
      final Repository4 repository = (Repository4)it.next();
      if (ObjectUtil.equal(repository.getName(), name)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Takes no lock; removeRepositoriesAndGroups calls it under the state lock. The repository is
   * also dropped from the reopen set and the recent list, so neither keeps a removed repository.
   */
  private void unlinkRepository(final Repository4 repository) {
    if (repository == null) {
      throw new IllegalArgumentException();
    }

    Preconditions.checkTrue(repositoryGroups.containsKey(repository));
    final RepositoryGroup repositoryGroup = (RepositoryGroup)repositoryGroups.remove(repository);
    ((Set)groups.get(repositoryGroup)).remove(repository);
    reopenAtStartup.remove(repository);
    recentlyUsed.remove(repository);
  }

  /**
   * Sorting gives the stored file an order that does not depend on hash order.
   */
  private List sortedList(final Set/*NamedEntry*/ entries) {
    final List result = new ArrayList(entries);
    Collections.sort(result, RepositoryEntryComparator.INSTANCE);
    return result;
  }


  // For persister

  private static Settings createXmlContext() {
    final SettingsBuilder builder = new SettingsBuilder();
    SettingsHelper.register(TildeFilePathMapper.create(), builder);
    // Each stored element name is bound to a class and a factory that makes an empty instance for
    // read to fill. Files are loaded by these names, so changing one stops older files from
    // loading that element.
    builder.register("Repositories", RepositoryManager.class, new RepositoryFactory());
    builder.register("Repository", Repository4.class, new RepositoryFactoryImpl());
    builder.register("Group", RepositoryGroup.class, new GroupFactory());
    builder.register("RepositoryToGroup", RepositoryGroupEntry.class, new RepositoryToGroupFactory());
    if (builder == null) {
      throw new IllegalStateException();
    }
    return builder;
  }

  @Override
  public void write(final PreferenceWriter writer) throws PreferenceException {
    if (writer == null) {
      throw new IllegalArgumentException();
    }
    // Repositories are stored as full objects; reopenAtStartup and recentlyUsed are written below
    // as references to them.
    writer.writeObjects("repositories", sortedList(repositoryGroups.keySet()));

    final List groups = new ArrayList(this.groups.keySet());
    // The ungrouped set is implicit and is not stored as a group.
    groups.remove(null);
    Collections.sort(groups, RepositoryEntryComparator.INSTANCE);
    writer.writeObjects("groups", groups);

    final List mapping = new ArrayList();
    for (final Iterator it = repositoryGroups.entrySet().iterator(); it.hasNext(); ) {
      final Map.Entry entry = (Map.Entry)it.next();
      final RepositoryGroup group = (RepositoryGroup)entry.getValue();
      // Ungrouped repositories get no mapping entry. read puts every repository in the ungrouped
      // set first, so they end up there again.
      if (group == null) {
        continue;
      }
      final RepositoryGroupEntry groupEntry = new RepositoryGroupEntry((Repository4)entry.getKey(), group, null);
      mapping.add(groupEntry);
    }
    writer.writeObjects("mapping", mapping);

    writer.writeReferences("reopenAtStartup", sortedList(reopenAtStartup));
    // Written in list order, keeping the most recent first.
    writer.writeReferences("recentlyUsed", recentlyUsed);
  }

  @Override
  public void read(final PreferenceReader reader) throws PreferenceException {
    if (reader == null) {
      throw new IllegalArgumentException();
    }

    // Load repositories
    final List repositories = new ArrayList();
    final List groups = new ArrayList();
    final List groupEntries = new ArrayList();
    reader.readObjects("repositories", repositories);
    reader.readObjects("groups", groups);
    reader.readObjects("mapping", groupEntries);

    // Replaces all registry state and recreates the null-keyed ungrouped set that the adds below
    // rely on.
    repositoryGroups.clear();
    this.groups.clear();
    this.groups.put(null, new HashSet());

    for (final Iterator it = repositories.iterator(); it.hasNext(); ) {
      final Repository4 repository = (Repository4)it.next();
      // Repositories with no directory are dropped, and mapping entries for them are skipped
      // below.
      if (repository.getDirectory() == null) {
        continue;
      }
      // Each repository starts ungrouped, and the mapping entries below move the grouped ones.
      addToUngrouped(repository);
    }

    // Load groups
    for (final Iterator it = groups.iterator(); it.hasNext(); ) {
      final RepositoryGroup group = (RepositoryGroup)it.next();
      // A group listed twice fails addGroup's precondition.
      addGroup(group);
    }

    // Load groups mapping
    for (final Iterator it = groupEntries.iterator(); it.hasNext(); ) {
      final RepositoryGroupEntry group = (RepositoryGroupEntry)it.next();
      // Entries whose repository is missing or was dropped above are ignored. The target group
      // must be one read above, or null.
      if (group.repository == null || !repositoryGroups.containsKey(group.repository)) {
        continue;
      }
      moveRepositoryToGroup(group.repository, group.group);
    }

    reader.readReferences("reopenAtStartup", reopenAtStartup);
    // Null entries left by the reader are removed, so isReopenAtStartup and the other scans never
    // meet a null.
    CollectionSorter.removeNulls(reopenAtStartup);

    reader.readReferences("recentlyUsed", recentlyUsed);
    CollectionSorter.removeNulls((Collection)recentlyUsed);
  }
}
