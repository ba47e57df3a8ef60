/*
 * Holds the item model of one directory: an items map of directory and file nodes by FilePath, a
 * repositories map of working copies by root path, and a listener list guarded by its own lock.
 * Both scan overloads (scanner builder for repository scans, session factory for change scans)
 * announce a change, scan from ROOT, and pass the nodes they find to apply. apply swaps the
 * covered items under this object's monitor and notifies listeners outside it, while fireProgress
 * is always sent from a finally block. The hooks object is cast to ModelHooks or NodeSupport
 * depending on which scan runs, so it must implement the one the caller uses.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The item model of one repository directory, which its listeners follow as a repository event:
 * it scans ranges of the directory's tree with the scanners or sessions of its kind of scan, keeps
 * the directory items and file items found, by path, and the repositories (working copies) found
 * at their roots, and tells its listeners that a scan starts, what changed and that it finished.
 */
public abstract class RepositoryEvent {

    /**
     * Used only to warn about a failed repository scan.
     */
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.model");

    /**
     * When set, cached lookups check that the node chain they return still hangs together.
     */
    public static boolean verifyHistory = ConfigReader.getBoolean("model.verifyHistory", false);

    /**
     * Root against which getDirectory resolves every FilePath.
     */
    @NotNull
    private final File directory;
    /**
     * Cast to ModelHooks by the repository scan and to NodeSupport by the change scan; a hooks
     * object of the other type fails at that cast with ClassCastException.
     */
    @NotNull
    private final ConfigHook hooks;
    /**
     * Decides whether modules reported by a repository scan are scanned recursively or only
     * registered as repositories; it is also passed to scanRange.
     */
    private final boolean scanIntoSubmodules;
    /**
     * Guarded by its own monitor rather than by this object, so registering or removing a listener
     * never waits for a scan that holds the model lock.
     */
    private final List<ModelListener> registered = new ArrayList<ModelListener>();

    /** Directory items (ConfigurableItem) and file items, by id. */
    private final Map<FilePath, NodeData> items = new LinkedHashMap<FilePath, NodeData>();
    /** The repositories (working copies) found, by the path of their root. */
    private final Map<FilePath, Object> repositories = new LinkedHashMap<FilePath, Object>();

    /**
     * Only stores its arguments; the items and repositories maps stay empty until the first scan,
     * so getRootItem returns null before then.
     */
    protected RepositoryEvent(@NotNull final File directory, @NotNull final ConfigHook hooks, final boolean scanIntoSubmodules) {
        this.directory = directory;
        this.hooks = hooks;
        this.scanIntoSubmodules = scanIntoSubmodules;
    }

    @NotNull
    public File getDirectory() {
        return directory;
    }

    /**
     * The file of the path below the directory.
     */
    @NotNull
    public File getDirectory(@NotNull final FilePath path) {
        // ROOT maps to the directory itself; any other path has its path string resolved against
        // the directory.
        return path.isRoot() ? directory : new File(directory, path.toPathString());
    }

    @NotNull
    public String getName() {
        return directory.getName();
    }

    public void addListener(@NotNull final ModelListener listener) {
        // The contains check uses equals, so a listener added twice still receives each
        // notification once.
        synchronized (registered) {
            if (registered.contains(listener)) {
                return;
            }
            registered.add(listener);
        }
    }

    public void removeListener(@NotNull final ModelListener listener) {
        synchronized (registered) {
            // Removing a listener that was never added leaves the list unchanged.
            registered.remove(listener);
        }
    }

    /**
     * The directory item of the root, or null before the first scan.
     */
    @Nullable
    public synchronized NodeData getRootItem() {
        // Synchronized on this object, like every write a scan makes, so it never sees a
        // half-applied scan.
        return items.get(FilePath.ROOT);
    }

    /**
     * The tracked item (a directory, or a repository's root) found at the path, or null; a
     * parent's file entry of a submodule under the same path is none.
     */
    @Nullable
    public synchronized NodeData get(@NotNull final FilePath path) {
        final NodeData item = items.get(path);
        // A stored item that is not a TrackedItem is reported as absent instead of being returned.
        return item instanceof TrackedItem ? item : null;
    }

    /**
     * The repositories (working copies) found by the scans so far.
     */
    @NotNull
    public synchronized Set getRepositories() {
        // Copies the values into a HashSet under the lock, so the same object stored under two
        // roots appears once. The returned set is a snapshot that later scans do not change.
        return Collections.unmodifiableSet(new HashSet<Object>(repositories.values()));
    }

    /**
     * Tells the listeners that the model changed as a whole, as when a scan starts or a root is
     * reopened.
     */
    protected void notifyChanged() {
        // Iterates over a copy, so a listener may add or remove listeners inside its callback
        // without breaking the loop.
        for (final ModelListener listener : listenersNow()) {
            listener.fireChanged(this);
        }
    }

    /**
     * Hands the root item again to the listeners, so they read the (reopened) state afresh.
     */
    protected void reload() {
        // Sends events in a fixed order: whole-model change, then the root node, then progress
        // with the DEFAULT context.
        notifyChanged();
        final NodeData root = getRootItem();
        // When the root is missing or not a ConfigurableItem, no node event is sent, but the
        // progress event still is.
        if (root instanceof ConfigurableItem) {
            for (final ModelListener listener : listenersNow()) {
                listener.fireNodeChanged((ConfigurableItem) root);
            }
        }
        for (final ModelListener listener : listenersNow()) {
            listener.fireProgress(this, EventContext.DEFAULT);
        }
    }

    /**
     * Walks the directory items at and below the path, parents first; the visitor gets each
     * directory item with its files, its child directory items and its parent item, and a false
     * answer skips what lies below.
     */
    public void visit(@NotNull final FilePath path, @NotNull final DirectoryItemVisitor visitor) {
        // Both maps are filled under the lock, and the walk itself runs after the lock is
        // released, so the visitor works on a snapshot and can call back into the model.
        final Map<FilePath, List<NodeData>> files = new HashMap<FilePath, List<NodeData>>();
        final Map<FilePath, List<NodeData>> children = new HashMap<FilePath, List<NodeData>>();
        final NodeData start;
        synchronized (this) {
            start = items.get(path);
            for (final NodeData item : items.values()) {
                final FilePath id = item.getId();
                // ROOT is never grouped, since it would have no parent list to join; startsWith
                // limits the grouping to the subtree under path.
                if (id.isRoot() || !id.startsWith(path)) {
                    continue;
                }
                // Sorts ConfigurableItems into child directories and every other node into files,
                // each keyed by its parent's id.
                final Map<FilePath, List<NodeData>> target = item instanceof ConfigurableItem ? children : files;
                List<NodeData> list = target.get(id.getParent());
                if (list == null) {
                    target.put(id.getParent(), list = new ArrayList<NodeData>());
                }
                list.add(item);
            }
        }
        // When no item is stored at path, the visitor is never called.
        if (start != null) {
            visit(start, null, files, children, visitor);
        }
    }

    private static void visit(final NodeData item, final NodeData parent, final Map<FilePath, List<NodeData>> files,
                              final Map<FilePath, List<NodeData>> children, final DirectoryItemVisitor visitor) {
        // A directory with no entries gets an empty list, so the visitor never receives null
        // lists.
        final List<NodeData> itemFiles = orEmpty(files.get(item.getId()));
        final List<NodeData> itemChildren = orEmpty(children.get(item.getId()));
        // A false answer prunes only this item's subtree; its siblings are still visited. The
        // recursion is as deep as the directory tree.
        if (!visitor.matches(item, itemFiles, itemChildren, parent)) {
            return;
        }
        for (final NodeData child : itemChildren) {
            visit(child, item, files, children, visitor);
        }
    }

    private static List<NodeData> orEmpty(final List<NodeData> list) {
        return list != null ? list : Collections.<NodeData>emptyList();
    }

    @NotNull
    protected String describe(@NotNull final Collection ranges) {
        // Renders the ranges through StatusList for messages about a scan.
        return StatusList.of(ranges).toString();
    }

    /**
     * Scans the ranges with the scanners of a repository scan. The refresh policy rides along
     * with the refresher's request and is not consulted by the scan itself.
     */
    protected void scan(@NotNull final Collection ranges, @NotNull final ScannerBuilder builder, @Nullable final Object policy,
                        @NotNull final EventContext context, @NotNull final TextSink errorSink) {
        // The cast comes before notifyChanged, so hooks of the wrong type fail before any listener
        // hears that a scan has started.
        final ModelHooks modelHooks = (ModelHooks) hooks;
        notifyChanged();
        // A ScanFailedException is handled inside scanRoot; the finally block here also sends
        // progress when some other exception escapes.
        try {
            scanRoot(FilePath.ROOT, StatusList.of(ranges), builder, modelHooks, errorSink);
        } finally {
            for (final ModelListener listener : listenersNow()) {
                listener.fireProgress(this, context);
            }
        }
    }

    /**
     * Scans the ranges below one root with a new scanner, then handles each module the scan
     * reported, recursing for modules that are to be entered.
     */
    private void scanRoot(final FilePath root, final StatusList toScan, final ScannerBuilder builder, final ModelHooks modelHooks,
                          final TextSink errorSink) {
        final File rootDirectory = getDirectory(root);
        // Modules already known below this root are passed as a new list copied under the lock.
        final ScanCallback scanner = builder.createScanner(root, this, new ArrayList<FilePath>(modulesBelow(root)), errorSink, false);
        final ScanSession session = new ScanSession(this, root);
        final ScanUpdates updates = new ScanUpdates();
        // open is paired with close in the finally block, so the scanner is closed even when the
        // scan fails.
        scanner.open(false);
        try {
            // When processFile returns false, scanRange is skipped, and apply then receives only
            // the root container. Every other item previously in the ranges is reported gone.
            final boolean valid = scanner.processFile(rootDirectory, root, session);
            // A root whose session found no node keeps any repository recorded earlier; nothing
            // here removes an entry.
            if (session.getNode() != null) {
                synchronized (this) {
                    repositories.put(root, session.getNode());
                }
            }
            final VersionedItem container = modelHooks.createEntry(rootDirectory, root, root, session, session, this,
                                                                   (VersionedItem) get(root));
            // The sink starts with the items now in the ranges as its previous state.
            final ItemSink sink = new ItemSink(itemsIn(root, toScan));
            // The container is put first, so it is always among the found items handed to apply.
            sink.put((TrackedItem) container);
            if (valid) {
                scanner.scanRange(toScan, container, sink, null, ChangeNotifier.NONE, updates, null, session, scanIntoSubmodules, false);
            }
            // Runs inside the try block, so a ScanFailedException skips it and the model keeps its
            // old items for these ranges.
            apply(root, toScan, sink.getItems(), modelHooks);
        } catch (ScanFailedException e) {
            LOG.warn("Scan of " + rootDirectory + " failed: " + e.getMessage());
            // Logged and passed to errorSink without rethrowing, so any modules collected in
            // updates before the failure are still handled below.
            errorSink.log(e.getMessage());
        } finally {
            scanner.close();
        }
        // Module contents are scanned with their own scanner, or only registered when the scan
        // does not descend into them.
        for (final Map.Entry<FilePath, List<PathState>> update : updates.getRanges().entrySet()) {
            // Each key is a module root the scan reported, together with its ranges.
            final FilePath module = update.getKey();
            // The root's own entry is skipped; recursing on it would scan the same root forever.
            if (module.equals(root)) {
                continue;
            }
            if (scanIntoSubmodules) {
                // the module's ranges lie in it: the module itself, or the changed paths below it
                final List<PathState> ranges = new ArrayList<PathState>();
                for (final PathState range : update.getValue()) {
                    final FilePath path = range.getPath().relativize(module);
                    // A range equal to the module itself relativizes to an empty path and is
                    // rescanned as the module's ROOT.
                    ranges.add(new PathState(path.isEmpty() ? FilePath.ROOT : path, range.getDetail()));
                }
                // Uses its own scanner and session; covered(module, ...) keeps the module's items
                // apart from its parent's, and nested modules recurse further.
                scanRoot(module, StatusList.of(ranges), builder, modelHooks, errorSink);
            } else {
                // Without descent, only the module's repository node is recorded; nothing inside
                // the module is scanned or stored.
                final ScanSession moduleSession = new ScanSession(this, module);
                builder.register(getDirectory(module), module, moduleSession);
                if (moduleSession.getNode() != null) {
                    synchronized (this) {
                        repositories.put(module, moduleSession.getNode());
                    }
                }
            }
        }
    }

    /**
     * Scans the ranges with the sessions of a change scan, reporting to the progress reporter.
     */
    protected void scan(@NotNull final Collection ranges, @NotNull final VcsSessionFactory factory, @NotNull final OperationReporter progress,
                        @NotNull final EventContext context, @NotNull final TextSink errorSink) throws ModelException, ModelCancelledException {
        // As in the repository scan, the cast fails before listeners are told that a scan is
        // starting.
        final NodeSupport support = (NodeSupport) hooks;
        final StatusList toScan = StatusList.of(ranges);
        final FilePath root = FilePath.ROOT;
        final File rootDirectory = getDirectory(root);
        notifyChanged();
        // begin is paired with close in the finally block below.
        final VcsSession session = factory.createSession(root, this, new ArrayList<FilePath>(modulesBelow(root)), errorSink, false);
        final ScanContext scanContext = new ScanContext(this, root);
        session.begin(false);
        try {
            progress.info("Scanning " + rootDirectory);
            // Follows the repository scan: the root is recorded only when the scan context found a
            // node.
            final boolean valid = session.addWorkingCopy(rootDirectory, root, scanContext);
            if (scanContext.getNode() != null) {
                synchronized (this) {
                    repositories.put(root, scanContext.getNode());
                }
            }
            // get(root) returns null unless the stored root item is a TrackedItem.
            final Object container = support.createItem(rootDirectory, root, root, scanContext, scanContext, this, get(root));
            final ChangeStore store = new ChangeStore(itemsIn(root, toScan));
            store.putDirectory((DirectoryChange) container);
            if (valid) {
                session.runUpdate(toScan, container, store, null, ChangeNotifier.NONE, progress, null, scanContext, false, false);
            }
            // No ModelHooks is passed, so sameItem compares through NodeSupport when the hooks
            // implement it and through equals otherwise.
            apply(root, toScan, store.getItems(), null);
        } finally {
            // ModelException and ModelCancelledException are not caught here; they skip apply and
            // propagate, but progress is still sent.
            session.close();
            for (final ModelListener listener : listenersNow()) {
                listener.fireProgress(this, context);
            }
        }
    }

    /**
     * The items held now at the root or in the ranges, by id.
     */
    private synchronized Map<FilePath, NodeData> itemsIn(final FilePath root, final StatusList toScan) {
        // LinkedHashMap keeps the model's own insertion order.
        final Map<FilePath, NodeData> result = new LinkedHashMap<FilePath, NodeData>();
        for (final Map.Entry<FilePath, NodeData> entry : items.entrySet()) {
            // Any item that is not a ConfigurableItem is tested as a file when checking range
            // membership.
            if (covered(root, toScan, entry.getKey(), !(entry.getValue() instanceof ConfigurableItem))) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    private static boolean covered(final FilePath root, final StatusList toScan, final FilePath id, final boolean file) {
        // The id must lie under root; it is relativized to root unless root is ROOT, in which case
        // it is used unchanged.
        return id.startsWith(root) && toScan.contains(root.isRoot() ? id : id.relativeTo(root), file);
    }

    /**
     * Finds modules nested at any depth under root; root itself is excluded.
     */
    private synchronized Set<FilePath> modulesBelow(final FilePath root) {
        final Set<FilePath> modules = new HashSet<FilePath>();
        for (final FilePath path : repositories.keySet()) {
            if (!path.equals(root) && path.startsWith(root)) {
                modules.add(path);
            }
        }
        return modules;
    }

    /**
     * Replaces the items of the scanned ranges by those found, and tells the listeners of each
     * directory item and file that is new, gone or changed.
     */
    private void apply(final FilePath root, final StatusList toScan, final Collection<NodeData> found, @Nullable final ModelHooks modelHooks) {
        // Changes are collected under the lock, and listeners are called only after it is
        // released.
        final List<NodeData> changed = new ArrayList<NodeData>();
        synchronized (this) {
            // Starts as every covered item; matched ids are removed below, so whatever remains has
            // vanished.
            final Map<FilePath, NodeData> previous = itemsIn(root, toScan);
            for (final NodeData item : found) {
                // an item the scan lists outside its ranges (a submodule beside a changed file) stays as it is
                if (!covered(root, toScan, item.getId(), !(item instanceof ConfigurableItem))) {
                    continue;
                }
                // Removing the match leaves only unmatched items for the loop that records gone
                // items.
                final NodeData old = previous.remove(item.getId());
                if (old == null || !sameItem(old, item, modelHooks)) {
                    changed.add(item);
                }
                // The found object always replaces the stored one, even when sameItem reports no
                // change, so the model holds the newest object without notifying anyone.
                items.put(item.getId(), item);
            }
            for (final NodeData gone : previous.values()) {
                // Removed before describe runs, so describe marks the item inactive.
                items.remove(gone.getId());
                changed.add(gone);
            }
        }
        // A scan that changed nothing sends no events at all.
        if (changed.isEmpty()) {
            return;
        }
        final List<ItemChange> changes = new ArrayList<ItemChange>();
        // describe reads the items map, so it runs under the lock again.
        synchronized (this) {
            for (final NodeData item : changed) {
                changes.add(describe(item));
            }
        }
        for (final ModelListener listener : listenersNow()) {
            for (final NodeData item : changed) {
                // Node events go only to directories, and each listener receives them before the
                // single batched NodeWithItems event.
                if (item instanceof ConfigurableItem) {
                    listener.fireNodeChanged((ConfigurableItem) item);
                }
            }
            listener.fireEvent(new NodeWithItems(this, changes));
        }
    }

    /**
     * The change of one item as the listeners get it: the item, whether it is still there, and the
     * new state of its directory (the item itself for a directory, else its parent), with the
     * directory's files and sub-directories; a directory that is gone has neither list.
     */
    private ItemChange describe(final NodeData item) {
        // True only when this exact object is still stored; a removed item gives false.
        final boolean active = items.get(item.getId()) == item;
        // A file's directory is its parent.
        final NodeData directory = item instanceof ConfigurableItem ? item : items.get(item.getId().getParent());
        if (directory == null || items.get(directory.getId()) != directory) {
            // A missing or replaced directory gives null lists, and the entry falls back to the
            // item itself when no directory was found at all.
            return new ItemChange(item, active, directory != null ? directory : item, null, null);
        }
        final List<NodeData> files = new ArrayList<NodeData>();
        final List<NodeData> subDirectories = new ArrayList<NodeData>();
        // Scans every item for each change, so the cost grows with the number of items times the
        // number of changes.
        for (final NodeData child : items.values()) {
            // ROOT is never counted as a child of any directory.
            if (!child.getId().isRoot() && directory.getId().equals(child.getId().getParent())) {
                (child instanceof ConfigurableItem ? subDirectories : files).add(child);
            }
        }
        return new ItemChange(item, active, directory, files, subDirectories);
    }

    /**
     * Checks in order of precedence: a change of kind, then ModelHooks for VersionedItems, then
     * NodeSupport, then plain equals.
     */
    private boolean sameItem(final NodeData old, final NodeData item, @Nullable final ModelHooks modelHooks) {
        // a submodule's root item in place of its parent's file entry of it (or back) is a change
        if ((old instanceof ConfigurableItem) != (item instanceof ConfigurableItem)) {
            return false;
        }
        // Used only by the repository scan, the one caller that passes non-null modelHooks.
        if (modelHooks != null && old instanceof VersionedItem && item instanceof VersionedItem) {
            return item instanceof ConfigurableItem
                ? modelHooks.equalsEntry((VersionedItem) old, (VersionedItem) item)
                : modelHooks.equalsFile((VersionedItem) old, (VersionedItem) item);
        }
        // Reached from the change scan, or when a repository-scan item is not a VersionedItem.
        if (hooks instanceof NodeSupport) {
            final NodeSupport support = (NodeSupport) hooks;
            return item instanceof ConfigurableItem ? support.equalsItem(old, item) : support.equalsNode(old, item);
        }
        // Without either kind of hooks, an item counts as unchanged only when equals holds.
        return old.equals(item);
    }

    private List<ModelListener> listenersNow() {
        synchronized (registered) {
            // Returns a copy taken under the list's lock, so notification loops never iterate the
            // live list.
            return new ArrayList<ModelListener>(registered);
        }
    }

    @Override
    public String toString() {
        // Names the concrete subclass and the directory.
        return getClass().getSimpleName() + " " + directory;
    }

    /**
     * A changed item of a scan, as {@link #describe(NodeData)} makes it.
     */
    private static final class ItemChange implements ItemEntry, EntryChange {
        @NotNull
        private final NodeData node;
        private final boolean active;
        /**
         * The item's directory, or the item itself when no directory was found.
         */
        @NotNull
        private final NodeData entry;
        /**
         * Null, like subDirectories, when the directory is missing or replaced.
         */
        @Nullable
        private final Collection files;
        @Nullable
        private final Collection subDirectories;

        ItemChange(@NotNull final NodeData node, final boolean active, @NotNull final NodeData entry, @Nullable final Collection files,
                   @Nullable final Collection subDirectories) {
            this.node = node;
            this.active = active;
            this.entry = entry;
            this.files = files;
            this.subDirectories = subDirectories;
        }

        @Override
        public boolean isActive() {
            return active;
        }

        @NotNull
        @Override
        public NodeData getNode() {
            return node;
        }

        @Override
        public Object getEntry() {
            return entry;
        }

        @Nullable
        @Override
        public Collection getFiles() {
            return files;
        }

        @Nullable
        @Override
        public Collection getSubDirectories() {
            return subDirectories;
        }

        @Override
        public String toString() {
            // Marks inactive items with a "(gone)" suffix.
            return node.getId() + (active ? "" : " (gone)");
        }
    }

    /**
     * The nodes a change scan builds, beside those the ranges held before it.
     */
    private static final class ChangeStore implements NodeStore {
        /**
         * The items the ranges held before the change scan, as returned by itemsIn.
         */
        private final Map<FilePath, NodeData> previous;
        private final Map<FilePath, NodeData> current = new LinkedHashMap<FilePath, NodeData>();

        ChangeStore(final Map<FilePath, NodeData> previous) {
            this.previous = previous;
        }

        @Override
        @Nullable
        public Object get(@NotNull final FilePath path, final boolean includePrevious) {
            final NodeData node = current.get(path);
            // With includePrevious false, only nodes built by this scan are returned; with it
            // true, a path the scan has not built yet falls back to the previous state.
            return node != null || !includePrevious ? node : previous.get(path);
        }

        @Override
        public void putDirectory(@NotNull final DirectoryChange directory) {
            // Directories and files share one map, so a later put for the same path replaces the
            // earlier one, whatever its kind.
            current.put(directory.getId(), directory);
        }

        @Override
        public void putFile(@NotNull final FileChange file) {
            current.put(file.getId(), file);
        }

        Collection<NodeData> getItems() {
            // A live view of the map, read by apply after the scan has finished.
            return current.values();
        }
    }
}
