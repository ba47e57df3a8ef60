/*
 * Computes a per-path Git status for a working tree by walking its directories breadth-first and
 * sending each result to a StatusHandler. The create method derives case sensitivity and
 * IgnoreRules, and the constructor collects repository settings, the index scan (StatusScanner)
 * and a FileStatusMap cache that every later step reads. The scan method keeps a FIFO queue of
 * ScanTask objects: visit lists one directory by merging index entries with the disk listing,
 * classifies the directory and its files, and appends child directories to the end of the queue.
 * Ignore and attribute nodes are pushed for a directory while its children are handled and popped
 * afterwards. The returned StatusList records how deep each path was covered, and an interrupted
 * scan reports done and remaining paths through IncompleteScanException.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StatusScanner2 {
	private static final Logger2 log = LoggerFactory.getLogger("norterex.status");

	/**
	 * Read once when the class loads, defaulting to true; when false, visit reports an untracked
	 * directory but does not list or queue anything beneath it.
	 */
	private static final boolean scanUntrackedDirectories = ConfigReader.getBoolean("status.scanUntrackedDirectories", true);
	/**
	 * When set, traceStatus logs at info level every entry whose path or original path ends with
	 * this value, compared in lower case.
	 */
	private static final String tracePath = ConfigReader.getString("status.tracePath", null);
	/**
	 * Static, so enableTracing affects every scanner in the process; the shown code never sets it
	 * back to false.
	 */
	private static boolean tracing;

	@NotNull private final Config2 attributes;
	@NotNull private final FileRoot workTree;
	@NotNull private final File gitDir;
	/**
	 * Null only for a bare repository, in which case scan returns null without walking anything.
	 */
	@Nullable private final StatusScanner indexState;
	/**
	 * The global excludes file, or null when resolving it threw an IOException.
	 */
	@Nullable private final File excludesFile;
	private final boolean attributesSupported;
	/**
	 * Both trust flags come from the RepoConfig version checks and are only passed on to the
	 * IgnoreFileNode and GitAttributes loaders.
	 */
	private final boolean fileModeTrusted;
	private final boolean symlinksTrusted;
	private final boolean sparseCheckoutEnabled;
	/**
	 * Null off Mac; on Mac it holds core.precomposeunicode, defaulting to false, and is handed to
	 * the file scanner for every listing.
	 */
	@Nullable private final Boolean precomposeUnicode;
	/**
	 * Built last in the constructor because it needs the index scan and the status map; paths it
	 * has a status for are treated as gitlinks and are never descended into.
	 */
	@NotNull private final FileStatusMap listingCache;
	@NotNull private final org.eclipse.jgit.util.FS fileSystem;
	@NotNull private final CaseSensitivity caseSensitivity;
	@NotNull private final IgnoreRules ignoreRules;

	/**
	 * Switches all logging in this class to info level for every instance.
	 */
	public static void enableTracing() {
		tracing = true;
	}

	/**
	 * Fails with ProcessException when the repository has no working tree. The IgnoreRules built
	 * here from the list's roots become the upper bound for any rules later passed to scan.
	 */
	@NotNull
	@SneakyThrows
	public static StatusScanner2 create(@NotNull StatusList statusList, StatusScanContext context, Cancellable cancellable) throws ProcessException {
		LocalRepository2 localRepo = context.getLocalRepository();
		if (!localRepo.hasWorkTree()) {
			throw new ProcessException("Repository has no working tree.");
		}
		// core.ignorecase is read through the layered config and defaults to false, giving
		// CASE_SENSITIVE.
		CaseSensitivity caseSensitivity = context.getConfig().getLayeredBoolean(localRepo.getRepository(), "core", "ignorecase", false) ? CaseSensitivity.IGNORE_CASE : CaseSensitivity.CASE_SENSITIVE;
		IgnoreRules ignoreRules = new IgnoreRules(statusList.getRoots(), caseSensitivity);
		return new StatusScanner2(ignoreRules, caseSensitivity, context, cancellable);
	}

	/**
	 * A null index entry yields ContentDigest.DEFAULT; an entry without file info is rejected with
	 * IllegalStateException.
	 */
	@NotNull
	public static ContentDigest getEntryKind(@Nullable IndexEntryNode indexEntry) {
		ContentDigest info = indexEntry != null ? indexEntry.getFileInfo() : ContentDigest.DEFAULT;
		if (info == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return info;
	}

	/**
	 * The order matters: the status map and the index scan must exist before listingCache is built
	 * from them. A failing status-map scan and a failing excludes lookup are only logged, while an
	 * IOException from the index scan aborts construction as ProcessException.
	 */
	@SneakyThrows
	private StatusScanner2(IgnoreRules ignoreRules, CaseSensitivity caseSensitivity, StatusScanContext context, Cancellable cancellable) {
		attributes = context.getAttributes();
		fileSystem = context.getGitSupport().getFileSystem();
		LocalRepository2 localRepo = context.getLocalRepository();
		Repository repository = localRepo.getRepository();
		File file = localRepo.getWorkTree();
		workTree = new FileRoot(file);
		gitDir = localRepo.getAdminDir();
		attributesSupported = context.isAttributesSupported();
		RepoConfig config = context.getConfig();
		fileModeTrusted = config.isAtLeast171();
		symlinksTrusted = config.isAtLeast182();
		this.caseSensitivity = caseSensitivity;
		this.ignoreRules = ignoreRules;
		File workTreeDir = workTree.getFile();
		RepoContext repoState = RepoContext.create(localRepo, context.getIndex());
		StatusMap statusMap;
		try {
			// On failure the scan continues with an empty status map, so no cached statuses are
			// reported rather than the whole scan failing.
			statusMap = StatusMap.scan(repoState, true, config);
		} catch (ProcessException e) {
			statusMap = StatusMap.createEmpty(workTreeDir);
			log.error(e.getMessage());
		}
		sparseCheckoutEnabled = config.getLayeredBoolean(repository, "core", "sparsecheckout", false);
		precomposeUnicode = Platform.isMac() ? config.getLayeredBoolean(repository, "core", "precomposeunicode", false) : null;
		try {
			// A bare repository gets no index state, which makes scan return null.
			if (!repository.isBare()) {
				indexState = StatusScanner.scan(ignoreRules, (GitIndex) Preconditions.checkNotNull(context.getIndex()), repository, new FileRepoFactory(context.getGitSupport().getFile()), config, cancellable, caseSensitivity, context.getFileCache(), context.getScanOptions());
			} else {
				indexState = null;
			}
		} catch (IOException e) {
			throw new ProcessException(e);
		}
		File globalExcludes = null;
		try {
			globalExcludes = getGlobalExcludesFile(localRepo);
		} catch (IOException e) {
			log.error(e.getMessage());
		}
		excludesFile = globalExcludes;
		// Uses the same case sensitivity as the rules so cache lookups agree with ignore matching.
		listingCache = FileStatusMap.create(repoState, indexState, statusMap, attributes, caseSensitivity);
	}

	@NotNull
	public IgnoreRules getIgnoreRules() {
		IgnoreRules ignoreRules = this.ignoreRules;
		if (ignoreRules == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return ignoreRules;
	}

	/**
	 * Tasks are taken from the front and children appended at the end, so directories are visited
	 * level by level. The returned list holds one PathState per covered path; a task whose visit
	 * returns null adds none. Before each task the handler may stop the scan, and the exception
	 * then carries what was finished and what remained.
	 */
	@Nullable
	@SneakyThrows
	public StatusList scan(@NotNull IgnoreRules ignoreRulesOnly, @NotNull StatusHandler handler) throws IncompleteScanException, ProcessCancelledException, ProcessException {
		if (ignoreRulesOnly == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (handler == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		// The rules for this scan must be a subset of the rules fixed at creation, otherwise
		// IllegalStateException.
		Preconditions.checkState(this.ignoreRules.containsAll(ignoreRulesOnly));
		if (indexState == null) {
			return null;
		}
		if (isLoggable(false)) {
			log("Starting scanning for " + ignoreRulesOnly + " (attributesSupported=" + attributesSupported + ")", false);
		}
		Timer.start();
		try {
			// Combines the working tree's own ignore files with info/exclude and the global
			// excludes file; the same node also recognises the admin directory.
			IgnoreFileNode ignoreNode = IgnoreFileNode.load(workTree.getFile(), new File(gitDir, "info/exclude"), excludesFile, caseSensitivity == CaseSensitivity.IGNORE_CASE, fileModeTrusted, symlinksTrusted);
			// The sparse-checkout patterns are loaded only when core.sparsecheckout is enabled; a
			// null node means every path passes matchesFilter.
			IgnoreFileNode sparseNode = sparseCheckoutEnabled
					? IgnoreFileNode.loadFile(new File(gitDir, "info/sparse-checkout"), FilePath.ROOT, null, new File(workTree.getFile(), LocalRepository2.DOT_GIT.getName()), workTree.getFile(), caseSensitivity == CaseSensitivity.IGNORE_CASE, fileModeTrusted, symlinksTrusted)
					: null;
			GitAttributes attributesNode = attributesSupported ? GitAttributes.load(workTree.getFile(), fileModeTrusted) : GitAttributes.empty();
			List<ScanTask> tasks = new ArrayList<>();
			// The root task is forced to descend and assumed to exist, so the walk starts even if
			// the rules request nothing for the root itself.
			Detail detail = ignoreRulesOnly.getDetail(FilePath.ROOT, false);
			tasks.add(new ScanTask(FilePath.ROOT, detail != null ? detail : Detail.EMPTY, ignoreNode, sparseNode, attributesNode, true, true));
			StatusList result = new StatusList();
			// Maps a queued child task to the parent directory whose IMMEDIATES record waits until
			// that child has been visited.
			Map<ScanTask, FilePath> pending = new HashMap<>();
			while (!tasks.isEmpty()) {
				ScanTask task = tasks.get(0);
				// A non-null description from the handler stops the scan here; the current task is
				// still queued, so it is counted among the remaining paths.
				String s = handler.describe(task.path);
				if (s != null) {
					throw new IncompleteScanException(s, new HashSet<>(result.getPathStates()), collectPathStates(tasks, ignoreRulesOnly));
				}
				if (handler.isCancelled()) {
					throw new ProcessCancelledException();
				}
				// Removed only after both checks, so an interruption above leaves it in the queue.
				tasks.remove(0);
				try {
					VisitAction action = visit(task, ignoreRulesOnly, handler, tasks);
					// If a parent deferred its IMMEDIATES record to this task, it is recorded now
					// that this last queued child has been visited.
					FilePath pendingPath = pending.remove(task);
					if (pendingPath != null) {
						result.add(new PathState(pendingPath, Detail.IMMEDIATES));
					}
					// Null means the path was skipped or needs no record, such as an ignored
					// skip-worktree directory outside the sparse filter.
					if (action == null) {
						continue;
					}
					Detail newDetail;
					if (action == VisitAction.EMPTY) {
						newDetail = Detail.EMPTY;
					} else if (action == VisitAction.FILES) {
						newDetail = Detail.FILES;
					} else {
						Preconditions.checkState(action == VisitAction.IMMEDIATES_INTENDED);
						// For IMMEDIATES the directory only counts as complete once its children
						// are visited. Example: visiting "a" queues "a/b" then "a/c"; the last
						// task "a/c" lies under "a", so "a" is recorded as FILES now and upgraded
						// to IMMEDIATES after "a/c" is visited. If "a" queued nothing, the last
						// task is not beneath it and IMMEDIATES is recorded at once.
						ScanTask last = tasks.size() > 0 ? tasks.get(tasks.size() - 1) : null;
						ScanTask match = last != null && task.path.isAncestorOf(last.path) ? last : null;
						if (match == null) {
							newDetail = Detail.IMMEDIATES;
						} else {
							newDetail = Detail.FILES;
							pending.put(match, task.path);
						}
					}
					result.add(new PathState(task.path, newDetail));
				} catch (ProcessCancelledException e) {
					// A ProcessCancelledException that is not due to the handler's own cancellation ends
					// the scan as incomplete instead of as cancelled.
					if (handler.isCancelled()) {
						throw e;
					}
					// The task goes back to the front so collectPathStates reports it as
					// remaining.
					tasks.add(0, task);
					String message = e.getMessage();
					if (message == null) {
						message = "unknown";
					}
					throw new IncompleteScanException(message, new HashSet<>(result.getPathStates()), collectPathStates(tasks, ignoreRulesOnly));
				}
			}
			return result;
		} catch (IOException e) {
			// IOExceptions from loading ignore, sparse or attribute files end the scan as
			// ProcessException.
			throw new ProcessException(e);
		}
	}

	/**
	 * True when the index scan knows at least one indexed path.
	 */
	public boolean hasEntries() {
		return !indexState.getIndexedPaths().isEmpty();
	}

	/**
	 * Visits one directory: reports its own status and its files' statuses to the handler and
	 * queues child directories. It returns the depth reached (EMPTY, FILES or
	 * IMMEDIATES_INTENDED), or null when nothing should be recorded for the path.
	 */
	private VisitAction visit(@NotNull ScanTask task, @NotNull IgnoreRules rules, @NotNull StatusHandler handler, @NotNull List<ScanTask> tasks) throws ProcessException {
		if (task == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (rules == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (handler == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		if (tasks == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}
		FilePath path = task.path;
		IgnoreFileNode ignoreNode = task.ignoreNode;
		IgnoreFileNode sparseNode = task.sparseNode;
		GitAttributes attributesNode = task.attributes;
		File file = workTree.toFile(path);
		// When the rules ask for less than IMMEDIATES here but name paths below it, the directory
		// is listed early. Any named child that is missing from the listing or is not a directory
		// raises the detail to IMMEDIATES so its file status gets reported. Named children that
		// are directories are instead reached through rules.contains when queuing.
		Detail detail = rules.getDetail(path, false);
		EntryMap entryMap = null;
		if (detail == null || !Detail.isAtLeast(detail, Detail.IMMEDIATES)) {
			Set<FilePath> children = rules.getChildPaths(path);
			if (!children.isEmpty()) {
				entryMap = new EntryMap(caseSensitivity);
				listFileSystem(file, path, task.exists, attributes, indexState, listingCache, entryMap, precomposeUnicode);
				for (FilePath child : children) {
					FileMetadata fe = entryMap.get(child);
					if (fe != null && fe.getType() == FileType.DIR) {
						continue;
					}
					detail = Detail.IMMEDIATES;
					break;
				}
			}
		}
		// A queued task always satisfies the check: tasks are queued only when the parent
		// requested directories (forceDescend) or the rules contain the path.
		boolean descend = detail != null || task.forceDescend;
		boolean included = rules.contains(path);
		Preconditions.checkState(descend || included);
		Detail effective = detail != null ? detail : Detail.EMPTY;
		if (isLoggable(false)) {
			log("Descending into " + path, false);
		}
		// The admin directory itself is not reported and not descended into.
		if (ignoreNode.matchesFile(file)) {
			log(" ... is admin.", false);
			return VisitAction.EMPTY;
		}
		// Children are listed only when the path is wanted and either holds tracked content or is
		// not ignored, so untracked ignored trees are never read from disk.
		boolean needsListing = included || effective != Detail.EMPTY;
		boolean listChildren = needsListing && (hasTrackedContent(path, indexState, listingCache) || !isIgnored(path, true, ignoreNode));
		if (listChildren && entryMap == null) {
			entryMap = new EntryMap(caseSensitivity);
			listFileSystem(file, path, task.exists, attributes, indexState, listingCache, entryMap, precomposeUnicode);
		}
		boolean directory = file.isDirectory();
		// A path with a cached status is reported as a single gitlink-style entry and nothing
		// under it is walked.
		if (listingCache.hasStatus(path)) {
			FileStatusEntry submoduleStatus = createSubmoduleStatus(path, indexState, listingCache, sparseNode);
			if (isLoggable(false)) {
				log(" Submodule status for " + path + " is " + submoduleStatus, false);
			}
			if (submoduleStatus != null) {
				traceStatus(submoduleStatus, workTree);
				handler.onEntry(submoduleStatus);
			}
			return VisitAction.EMPTY;
		}
		// The nodes are pushed only when children are listed, and the finally block pops them
		// under the same condition and path so each push is matched even if a handler call throws.
		if (listChildren) {
			attributesNode = (GitAttributes) attributesNode.push(path);
			ignoreNode = (IgnoreFileNode) ignoreNode.push(path);
		}
		try {
			if (descend) {
				// The pair holds either a plain directory status or, for a nested repository, a
				// NESTED_ROOT entry; both are null when no status applies.
				Pair<StatusEntry2, FileStatusEntry> pair = createDirStatus(path, directory, workTree, indexState, ignoreNode, listingCache, fileSystem);
				StatusEntry2 entry = pair.getFirst();
				FileStatusEntry submodule = pair.getSecond();
				if (isLoggable(false)) {
					if (submodule != null) {
						log(" Directory submodule status for " + path + " is " + submodule, false);
					} else {
						log(" Directory status for " + path + " is " + entry, false);
					}
				}
				if (submodule != null) {
					log(" ... is nested root.", false);
					Preconditions.checkState(submodule.getWorkTreeStatus() == WorkTreeStatus.NESTED_ROOT);
					traceStatus(submodule, workTree);
					handler.onEntry(submodule);
					return VisitAction.EMPTY;
				}
				if (entry == null) {
					return null;
				}
				FileStatus3 status = entry.getStatus();
				// A skip-worktree directory outside the sparse-checkout patterns is neither
				// reported nor recorded.
				if (status == FileStatus3.SKIPPED && !matchesFilter(path, sparseNode)) {
					log(" ... is ignored.", false);
					return null;
				}
				traceStatus(entry, workTree);
				// The handler learns the directory's status together with the detail that was
				// requested for it.
				handler.onUpdate(entry, effective);
				if (status == FileStatus3.IGNORED) {
					log(" ... is ignored.", false);
					return VisitAction.EMPTY;
				}
				if (status == FileStatus3.UNTRACKED && !scanUntrackedDirectories) {
					log(" ... is untracked, but we do not want to descend into untracked directories.", false);
					return VisitAction.EMPTY;
				}
				// A directory reached only by forced descent with nothing requested gets its own
				// status but no children.
				if (!included && effective == Detail.EMPTY) {
					return VisitAction.EMPTY;
				}
			}
			// Children are processed in FilePathComparator order, so handler events and queued
			// tasks follow a fixed order.
			if (entryMap != null) {
				boolean includeFiles = descend && Detail.isAtLeast(effective, Detail.FILES);
				boolean includeDirs = descend && Detail.isAtLeast(effective, Detail.IMMEDIATES);
				for (FilePath child : CollectionSorter.sort(entryMap.getPaths(), FilePathComparator.INSTANCE)) {
					FileMetadata fe = entryMap.get(child);
					// the admin directory at the root is never scanned
					if (!path.isRoot() || !ignoreNode.matchesFile(fe.getFile())) {
						FilePath childPath = fe.getLocation();
						FileType type = fe.getType();
						if (includeFiles && (type == FileType.FILE || type == FileType.SYMLINK)) {
							// Files and symlinks get statuses only when at least FILES was
							// requested; the cancellable wrapper lets long content comparisons
							// react to the handler.
							List<FullStatusEntry> entries = createFileStatuses(childPath, fe, indexState, ignoreNode, sparseNode, attributesNode, new StatusHandlerCancellable(handler, handler, path));
							if (isLoggable(false)) {
								log(" File status for " + childPath + " is " + entries, false);
							}
							for (FullStatusEntry statusEntry : entries) {
								traceStatus(statusEntry, workTree);
								handler.onEvent(statusEntry);
							}
						}
						if (type == FileType.DIR) {
							IndexEntryNode entry = indexState.getEntry(childPath);
							// A directory on disk whose path has an object id and a non-gitlink
							// head mode in the index is a tracked file replaced by a directory, so
							// its index entry is reported too.
							if (includeFiles && entry != null && getObjectId(entry) != null) {
								FileMode mode = entry.getHeadMode();
								FileMode indexMode = entry.getIndexMode();
								if (mode != FileMode.GITLINK && indexMode != FileMode.GITLINK && mode != null && mode != FileMode.MISSING) {
									List<FullStatusEntry> entries = createEntryStatuses(childPath, fe, entry, indexState, ignoreNode, sparseNode, attributesNode, new StatusHandlerCancellable(handler, handler, path));
									if (isLoggable(false)) {
										log(" File status for " + childPath + " is " + entries, false);
									}
									for (FullStatusEntry statusEntry : entries) {
										handler.onEvent(statusEntry);
									}
								}
							}
							FilePath childDir = FilePath.resolve(path, childPath.getName());
							// The child is queued when directories were requested here or the
							// rules name it; forceDescend carries the first case, and exists tells
							// the next visit whether a disk listing is worth merging.
							if (includeDirs || rules.contains(childDir)) {
								tasks.add(new ScanTask(childDir, null, ignoreNode, sparseNode, attributesNode, includeDirs, fe.isAccessible()));
							}
						}
					}
				}
			}
		} finally {
			if (listChildren) {
				ignoreNode.pop(path);
				attributesNode.pop(path);
			}
		}
		// The returned action mirrors the effective detail; IMMEDIATES or anything deeper becomes
		// IMMEDIATES_INTENDED, which scan may downgrade until the children are visited.
		if (!descend) {
			return null;
		}
		if (effective == Detail.EMPTY) {
			return VisitAction.EMPTY;
		}
		if (effective == Detail.FILES) {
			return VisitAction.FILES;
		}
		return VisitAction.IMMEDIATES_INTENDED;
	}

	/**
	 * Thin wrapper so every ignore check goes through IgnoreFileNode.isIgnored.
	 */
	private static boolean isIgnored(FilePath path, boolean directory, @Nullable IgnoreFileNode node) {
		return IgnoreFileNode.isIgnored(path, directory, node);
	}

	/**
	 * True when no sparse-checkout node is loaded or the path matches its patterns as a directory.
	 */
	private static boolean matchesFilter(@NotNull FilePath path, @Nullable IgnoreFileNode node) {
		if (path == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		return node == null || isIgnored(path, true, node);
	}

	/**
	 * Prefers the path recorded in the index entry, falling back to the walked path when there is
	 * no entry or it has no path.
	 */
	private static FilePath resolvePath(@NotNull FilePath path, @Nullable IndexEntryNode indexEntry) {
		if (path == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		return indexEntry != null && indexEntry.getPath() != null ? indexEntry.getPath() : path;
	}

	/**
	 * Index and cache children are put first as placeholders, so paths missing on disk still
	 * appear; the disk listing is merged afterwards and only when the caller marks the directory
	 * as existing.
	 */
	private static void listFileSystem(File dir, FilePath path, boolean intended, Config2 attributes, StatusScanner indexScan, FileStatusMap listingCache, EntryMap result, @Nullable Boolean utf8MacProperty) throws ProcessException {
		if (isLoggable(false)) {
			log(" Listing file system for " + dir, false);
		}
		addIndexEntries(indexScan, listingCache, path, result);
		Pair<FileMetadata, List<FileMetadata>> listing = FileScanner.INSTANCE.scan(dir, path, attributes, utf8MacProperty);
		if (isLoggable(true)) {
			log("  Result: " + describe(listing.getFirst()), true);
			List list = listing.getSecond();
			if (list != null) {
				for (FileMetadata fe : listing.getSecond()) {
					log("    " + describe(fe), true);
				}
			}
		}
		// For a task whose parent saw the directory as not accessible, only the index and cache
		// entries are used.
		if (intended) {
			addEntries(listing.getSecond(), result);
		}
	}

	/**
	 * Formats one listing entry for trace logs; null in, null out.
	 */
	private static String describe(@Nullable FileMetadata fe) {
		if (fe == null) {
			return null;
		}
		return "file=" + fe.getFile() + " wtPath=" + fe.getLocation() + " type=" + fe.getType() + " exist=" + fe.isAccessible() + " canExecute=" + fe.isExecutable() + " creationTime=" + fe.getCreationTime() + " lastModified=" + fe.getLastModified() + " size=" + fe.getSize() + " linkTarget=" + fe.getSymlinkTarget();
	}

	/**
	 * Index files become FILE placeholders, index subdirectories and cached child statuses become
	 * DIR placeholders, each resolved by name under the given directory.
	 */
	private static void addIndexEntries(StatusScanner scanner, FileStatusMap listingCache, FilePath directory, EntryMap entries) {
		IndexEntryNode indexEntry = scanner.getEntry(directory);
		if (indexEntry != null) {
			List<FilePath> files = indexEntry.getFiles();
			if (files != null) {
				for (FilePath child : files) {
					entries.put(child, new PendingEntry(FilePath.resolve(directory, child.getName()), FileType.FILE));
				}
			}
			Collection<FilePath> dirs = indexEntry.getDirectories();
			if (dirs != null) {
				for (FilePath child : dirs) {
					entries.put(child, new PendingEntry(FilePath.resolve(directory, child.getName()), FileType.DIR));
				}
			}
		}
		for (FilePath child : listingCache.getChildStatuses(directory)) {
			entries.put(child, new PendingEntry(FilePath.resolve(directory, child.getName()), FileType.DIR));
		}
	}

	/**
	 * A null listing adds nothing; otherwise each entry is keyed by its working-tree location.
	 */
	private static void addEntries(@Nullable List<FileMetadata> files, EntryMap result) {
		if (files == null) {
			return;
		}
		for (FileMetadata fe : files) {
			result.put(fe.getLocation(), fe);
		}
	}

	/**
	 * Builds the remaining part of an incomplete scan: each queued path with a requested detail,
	 * plus what the rules report for those paths, so the caller can resume from exactly these.
	 */
	private static Set<PathState> collectPathStates(List<ScanTask> tasks, IgnoreRules rules) {
		Set<PathState> result = new HashSet<>();
		Set<FilePath> remainingPaths = new HashSet<>();
		for (ScanTask task : tasks) {
			FilePath path = task.path;
			remainingPaths.add(path);
			Detail detail = rules.getDetail(path, false);
			if (detail == null) {
				continue;
			}
			result.add(new PathState(path, Preconditions.checkNotNull(detail)));
		}
		result.addAll(rules.getPathStates(remainingPaths, false, true));
		return result;
	}

	/**
	 * Combines the cached status with the index flags. Skip-worktree outside the sparse filter
	 * yields null, and skip-worktree otherwise becomes SKIPPED. Assume-valid turns MODIFIED or
	 * URL_MISMATCH into UNCHANGED_ASSUMED_MODIFIED and anything else into UNCHANGED_ASSUMED. An
	 * index record, with GITLINK mode, exists only when there is a change status.
	 */
	@Nullable
	private static FileStatusEntry createSubmoduleStatus(FilePath path, StatusScanner indexScan, FileStatusMap listingCache, @Nullable IgnoreFileNode node) {
		IndexEntryNode indexEntry = indexScan.getEntry(path);
		Pair<GitFileStatusType, WorkTreeStatus> status = listingCache.getStatus(path);
		if (status == null) {
			return null;
		}
		ObjectId objectId = indexEntry != null ? getObjectId(indexEntry) : null;
		ConflictStatus eolType = indexEntry != null ? StatusScanner.getConflictStatus(indexEntry) : null;
		boolean assumed = indexEntry != null && indexEntry.isAssumeValid();
		boolean skipWorktree = indexEntry != null && indexEntry.isSkipWorktree();
		GitFileStatusType changeStatus = status.getFirst();
		WorkTreeStatus workTreeStatus = status.getSecond();
		if (skipWorktree) {
			if (!matchesFilter(path, node)) {
				return null;
			}
			workTreeStatus = WorkTreeStatus.SKIPPED;
		} else if (assumed) {
			if (workTreeStatus != WorkTreeStatus.MODIFIED && workTreeStatus != WorkTreeStatus.URL_MISMATCH) {
				workTreeStatus = WorkTreeStatus.UNCHANGED_ASSUMED;
			} else {
				workTreeStatus = WorkTreeStatus.UNCHANGED_ASSUMED_MODIFIED;
			}
		}
		IndexRecord record = changeStatus != null ? new IndexRecord(changeStatus, objectId, FileMode.GITLINK, eolType, assumed, skipWorktree, getEntryKind(indexEntry)) : null;
		return new FileStatusEntry(resolvePath(path, indexEntry), path, record, workTreeStatus);
	}

	/**
	 * Chooses the directory's status in order: a cached status leaves both sides null (visit
	 * handles it as a gitlink), and skip-worktree gives SKIPPED. A path that is not a directory
	 * gives MISSING if it has tracked content, TRACKED if the cache lists children, or no status.
	 * A non-root directory without tracked content is IGNORED, a nested root, TRACKED or
	 * UNTRACKED; the root and directories with tracked content are TRACKED.
	 */
	@NotNull
	private static Pair<StatusEntry2, FileStatusEntry> createDirStatus(FilePath path, boolean directory, FileRoot workTree, StatusScanner indexScan, IgnoreFileNode ignoreNode, FileStatusMap listingCache, org.eclipse.jgit.util.FS fileSystem) {
		IndexEntryNode indexEntry = indexScan.getEntry(path);
		if (listingCache.getStatus(path) != null) {
			Pair<StatusEntry2, FileStatusEntry> result = new Pair<>(null, null);
			if (result == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			}
			return result;
		}
		FileStatus3 status;
		if (indexEntry != null && indexEntry.isSkipWorktree()) {
			status = FileStatus3.SKIPPED;
		} else if (!directory) {
			// The cache is left out here so only the index decides whether the missing directory
			// had tracked content.
			if (!hasTrackedContent(path, indexScan, null)) {
				if (!listingCache.getChildStatuses(path).isEmpty()) {
					status = FileStatus3.TRACKED;
				} else {
					status = null;
				}
			} else {
				status = FileStatus3.MISSING;
			}
		} else if (!path.isRoot() && !hasTrackedContent(path, indexScan, listingCache)) {
			if (isIgnored(path, true, ignoreNode)) {
				status = FileStatus3.IGNORED;
			} else {
				// An unignored, untracked directory that is itself a working tree with a readable
				// repository is reported as a nested root instead of untracked content.
				if (isNestedRepoWithHead(workTree.toFile(path), fileSystem)) {
					Pair<StatusEntry2, FileStatusEntry> result = new Pair<>(null, new FileStatusEntry(resolvePath(path, indexEntry), path, null, WorkTreeStatus.NESTED_ROOT));
					if (result == null) {
						throw new IllegalStateException(String.format("@NotNull method must not return null"));
					}
					return result;
				}
				// An index entry with a head id, or one without an index id, keeps the directory
				// TRACKED; only a path absent from the index or staged without a head id is
				// UNTRACKED.
				if (indexEntry != null && (indexEntry.getHeadId() != null || indexEntry.getIndexId() == null)) {
					status = FileStatus3.TRACKED;
				} else {
					status = FileStatus3.UNTRACKED;
				}
			}
		} else {
			status = FileStatus3.TRACKED;
		}
		if (status == null) {
			Pair<StatusEntry2, FileStatusEntry> result = new Pair<>(null, null);
			if (result == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			}
			return result;
		}
		Pair<StatusEntry2, FileStatusEntry> result = new Pair<>(new StatusEntry2(resolvePath(path, indexEntry), path, status, getEntryKind(indexEntry)), null);
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return result;
	}

	/**
	 * True when the index entry has tracked children or, if a cache is given, the cache lists
	 * child statuses; a path without an index entry is never counted as tracked.
	 */
	private static boolean hasTrackedContent(@NotNull FilePath path, @NotNull StatusScanner indexScan, @Nullable FileStatusMap listingCache) {
		if (path == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (indexScan == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		IndexEntryNode indexEntry = indexScan.getEntry(path);
		if (indexEntry == null) {
			return false;
		}
		return indexEntry.hasTrackedChildren() || listingCache != null && listingCache.getChildStatuses(path).size() > 0;
	}

	/**
	 * A path without an index entry or without any object id is reported as untracked or ignored,
	 * or not at all when it is not on disk; all others go through createEntryStatuses.
	 */
	@NotNull
	private static List<FullStatusEntry> createFileStatuses(@NotNull FilePath path, @NotNull FileMetadata disk, @NotNull StatusScanner indexScan, @NotNull IgnoreFileNode ignoreNode, @Nullable IgnoreFileNode sparseNode, @NotNull GitAttributes attributes, @NotNull Cancellable cancellable) {
		if (path == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (disk == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (indexScan == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		if (ignoreNode == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}
		if (attributes == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
		}
		if (cancellable == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
		}
		IndexEntryNode indexEntry = indexScan.getEntry(path);
		FilePath resolved = resolvePath(path, indexEntry);
		if (indexEntry == null || getObjectId(indexEntry) == null) {
			FullStatusEntry statusEntry = createUntrackedStatus(path, disk, ignoreNode, resolved, false);
			List<FullStatusEntry> list = statusEntry != null ? Collections.singletonList(statusEntry) : Collections.emptyList();
			if (list == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			}
			return list;
		}
		List<FullStatusEntry> list = createEntryStatuses(path, disk, indexEntry, indexScan, ignoreNode, sparseNode, attributes, cancellable);
		if (list == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return list;
	}

	/**
	 * Builds the status of one indexed path, optionally followed by partner entries. The first
	 * element always describes the path itself, apart from the skip-worktree case outside the
	 * sparse filter, which returns an empty list.
	 */
	@NotNull
	private static List<FullStatusEntry> createEntryStatuses(@NotNull FilePath path, @NotNull FileMetadata disk, @NotNull IndexEntryNode indexEntry, @NotNull StatusScanner indexScan, @NotNull IgnoreFileNode ignoreNode, @Nullable IgnoreFileNode sparseNode, @NotNull GitAttributes attributes, @NotNull Cancellable cancellable) {
		if (path == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (disk == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (indexEntry == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		if (indexScan == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}
		if (ignoreNode == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		}
		if (attributes == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
		}
		if (cancellable == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
		}
		FilePath resolved = resolvePath(path, indexEntry);
		// The index mode wins over the head mode; a null mode means the entry is only a directory
		// node, and it is reported like an untracked file.
		FileMode mode = indexEntry.getIndexMode() != null ? indexEntry.getIndexMode() : indexEntry.getHeadMode();
		List<IndexEntryNode> list = indexEntry.getRelatedEntries();
		if (mode == null) {
			List<FilePath> files = indexEntry.getFiles();
			List<FilePath> dirs = indexEntry.getDirectories();
			Preconditions.checkState(files != null && files.size() > 0 || dirs != null && dirs.size() > 0);
			// splitResult marks that related entries exist for the same path.
			FullStatusEntry statusEntry = createUntrackedStatus(path, disk, ignoreNode, resolved, list.size() > 0);
			List<FullStatusEntry> result = statusEntry != null ? Collections.singletonList(statusEntry) : Collections.emptyList();
			if (result == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			}
			return result;
		}
		// An indexed path with a mode must also have an object id and a change type; otherwise
		// ConfigurationException names the path.
		ObjectId id = getObjectId(indexEntry);
		if (id == null) {
			throw new ConfigurationException(indexEntry.getPath().toString());
		}
		GitFileStatusType change = StatusScanner.getChangeType(indexEntry);
		if (change == null) {
			throw new ConfigurationException(indexEntry.getPath().toString());
		}
		boolean assumed = indexEntry.isAssumeValid();
		boolean skipWorktree = indexEntry.isSkipWorktree();
		IndexRecord record = new IndexRecord(change, id, mode, StatusScanner.getConflictStatus(indexEntry), assumed, skipWorktree, getEntryKind(indexEntry));
		// A file that is not accessible on disk or is now a directory: SKIPPED for skip-worktree
		// (if the sparse filter matches), ASSUMED_MODIFIED for assume-valid, DELETED for a staged
		// addition, otherwise MISSING.
		if (!disk.isAccessible() || disk.getType() == FileType.DIR) {
			StatusCode code;
			if (skipWorktree) {
				if (!matchesFilter(path, sparseNode)) {
					List<FullStatusEntry> result = Collections.emptyList();
					if (result == null) {
						throw new IllegalStateException(String.format("@NotNull method must not return null"));
					}
					return result;
				}
				code = StatusCode.SKIPPED;
			} else if (assumed) {
				code = StatusCode.ASSUMED_MODIFIED;
			} else if (change == GitFileStatusType.added) {
				code = StatusCode.DELETED;
			} else {
				code = StatusCode.MISSING;
			}
			StatusSummary summary = new StatusSummary(code, false, false, false, false);
			List<FullStatusEntry> result = Collections.singletonList(new FullStatusEntry(resolved, path, false, false, record, summary, 0L, 0L));
			if (result == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			}
			return result;
		}
		ModificationResult info = null;
		StatusCode code;
		if (!skipWorktree) {
			// Compares disk and index using the end-of-line setting from attributes; a null result
			// means no differences were found. Skip-worktree entries are never compared.
			info = indexScan.getModifications(indexEntry, disk, attributes.getEolFor(path), cancellable);
			if (change == GitFileStatusType.added) {
				code = StatusCode.UNTRACKED;
			} else if (assumed) {
				if (info == null) {
					code = StatusCode.ASSUMED;
				} else {
					code = StatusCode.ASSUMED_MODIFIED;
				}
			} else if (info == null) {
				// No working-tree differences: a modified or typeChanged index change gives
				// AS_INDEX, anything else UNCHANGED.
				if (change == GitFileStatusType.modified) {
					code = StatusCode.AS_INDEX;
				} else if (change == GitFileStatusType.typeChanged) {
					code = StatusCode.AS_INDEX;
				} else {
					code = StatusCode.UNCHANGED;
				}
			} else {
				// Modifications that are not significant, such as end-of-line changes alone, are
				// reported as AS_INDEX rather than MODIFIED.
				code = info.isSignificant() ? StatusCode.MODIFIED : StatusCode.AS_INDEX;
			}
		} else {
			code = StatusCode.SKIPPED;
		}
		boolean contentChanged = info != null && info.hasContentChange();
		boolean modeChanged = info != null && info.hasModeChange();
		boolean eolChanged = info != null && info.hasEolChange();
		boolean linkChanged = info != null && info.hasLinkChange();
		StatusSummary summary = new StatusSummary(code, contentChanged, modeChanged, eolChanged, linkChanged);
		List<FullStatusEntry> result = new ArrayList<>();
		// Starts true when related entries exist and becomes false once an added partner in the
		// same directory is emitted. Example: removed "dir/Foo.txt" with related added
		// "dir/foo.txt" share the parent "dir", so the partner is listed with MISSING and
		// duplicate becomes false; a related entry in another directory leaves it true.
		boolean duplicate = list.size() > 0;
		for (IndexEntryNode related : list) {
			GitFileStatusType otherChange = StatusScanner.getChangeType(related);
			FilePath otherPath = related.getPath();
			// an added entry next to this removed one in the same directory is reported as well
			if (!path.equals(otherPath) && change == GitFileStatusType.removed && otherChange == GitFileStatusType.added && path.getParent().equals(otherPath.getParent())) {
				ObjectId otherId = getObjectId(related);
				FileMode otherMode = related.getIndexMode() != null ? related.getIndexMode() : related.getHeadMode();
				StatusSummary otherSummary = new StatusSummary(StatusCode.MISSING, false, false, false, false);
				IndexRecord otherRecord = new IndexRecord(Preconditions.checkNotNull(otherChange), otherId, otherMode, StatusScanner.getConflictStatus(related), false, skipWorktree, ContentDigest.DEFAULT);
				duplicate = false;
				result.add(new FullStatusEntry(otherPath, otherPath, false, false, otherRecord, otherSummary, 0L, 0L));
			}
		}
		// Inserted at index 0 so the path's own entry precedes any partner entries.
		result.add(0, new FullStatusEntry(resolved, path, disk.isAccessible(), duplicate, record, summary, disk.getSize(), disk.getLastModified(), disk.getCreationTime()));
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return result;
	}

	/**
	 * Prefers the index id and falls back to the head id; null when the path has neither.
	 */
	@Nullable
	private static ObjectId getObjectId(@NotNull IndexEntryNode indexEntry) {
		if (indexEntry == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		return indexEntry.getIndexId() != null ? indexEntry.getIndexId() : indexEntry.getHeadId();
	}

	/**
	 * Untracked-or-ignored status without an index record; a file not accessible on disk produces
	 * null.
	 */
	@Nullable
	private static FullStatusEntry createUntrackedStatus(@NotNull FilePath path, @NotNull FileMetadata disk, @NotNull IgnoreFileNode ignoreNode, @NotNull FilePath resolved, boolean splitResult) {
		if (path == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (disk == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (ignoreNode == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		if (resolved == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}
		if (!disk.isAccessible()) {
			return null;
		}
		StatusCode code;
		if (isIgnored(path, false, ignoreNode)) {
			code = StatusCode.IGNORED;
		} else {
			code = StatusCode.UNTRACKED;
		}
		return new FullStatusEntry(resolved, path, true, splitResult, null, new StatusSummary(code, false, false, false, false), disk.getSize(), disk.getLastModified());
	}

	/**
	 * True when an admin directory is found, the directory is a working tree, and opening the
	 * repository and resolving HEAD complete without IOException; the resolved id itself is not
	 * examined.
	 */
	private static boolean isNestedRepoWithHead(File dir, org.eclipse.jgit.util.FS fileSystem) {
		File gitDir = LocalRepository2.findAdminDir(dir);
		if (gitDir == null) {
			return false;
		}
		if (!LocalRepository2.isWorkTree(dir, fileSystem)) {
			return false;
		}
		try {
			Repository repository = LocalRepository2.openRepository(dir, gitDir, fileSystem);
			try {
				repository.resolve("HEAD");
			} finally {
				repository.close();
			}
			return true;
		} catch (IOException ignored) {
			return false;
		}
	}

	/**
	 * Resolves core.excludesfile: "~/x" becomes x under USER_HOME; "~name/x" becomes name/x beside
	 * the home directory (USER_HOME "/home/me" gives "/home/name/x"); absolute paths are kept and
	 * relative ones resolve against the work tree. Without the setting it uses
	 * $XDG_CONFIG_HOME/git/ignore, else .config/git/ignore under USER_HOME.
	 */
	@Nullable
	private static File getGlobalExcludesFile(LocalRepository2 repository) throws IOException {
		String config = repository.getConfig().getString("core", null, "excludesfile");
		if (config != null) {
			if (config.startsWith("~/")) {
				return new File(ConfigReader.USER_HOME, config.substring(2));
			}
			if (config.startsWith("~") && config.contains("/")) {
				String child = config.substring(1, config.indexOf("/"));
				File parent = new File(ConfigReader.USER_HOME).getParentFile();
				// A home directory without a parent cannot host a "~name" path, so no excludes
				// file is used.
				if (parent == null) {
					return null;
				}
				return new File(new File(parent, child), config.substring(config.indexOf("/")));
			}
			File excludesFile = new File(config);
			if (excludesFile.isAbsolute()) {
				return excludesFile;
			}
			return new File(repository.getWorkTree(), config);
		}
		String xdgConfigHome = System.getenv("XDG_CONFIG_HOME");
		if (xdgConfigHome != null) {
			return new File(xdgConfigHome, "git/ignore");
		}
		return new File(ConfigReader.USER_HOME, ".config/git/ignore");
	}

	/**
	 * With tracing enabled, every message goes to info regardless of the trace flag; otherwise
	 * trace messages use trace level and the rest debug.
	 */
	private static void log(String message, boolean trace) {
		if (tracing) {
			log.info(message);
		} else if (trace) {
			log.trace(message);
		} else {
			log.debug(message);
		}
	}

	/**
	 * Guards message building so the string concatenation only happens when the matching level is
	 * enabled or tracing is on.
	 */
	private static boolean isLoggable(boolean trace) {
		if (tracing) {
			return true;
		}
		return trace ? log.isTraceEnabled() : log.isDebugEnabled();
	}

	/**
	 * The three overloads apply the same case-insensitive suffix match against tracePath and
	 * differ only in the entry type they accept.
	 */
	private static void traceStatus(FullStatusEntry statusEntry, FileRoot workTree) {
		if (tracePath != null) {
			if (statusEntry.getPath().toLowerCase().getPathString().endsWith(tracePath.toLowerCase()) || statusEntry.getOrigPath().toLowerCase().getPathString().endsWith(tracePath.toLowerCase())) {
				log.info("trace: " + statusEntry.toString() + " (" + workTree.getFile() + ")");
			}
		}
	}

	private static void traceStatus(StatusEntry2 entry, FileRoot workTree) {
		if (tracePath != null) {
			if (entry.getPath().toLowerCase().getPathString().endsWith(tracePath.toLowerCase()) || entry.getOrigPath().toLowerCase().getPathString().endsWith(tracePath.toLowerCase())) {
				log.info("trace: " + entry.toString() + " (" + workTree.getFile() + ")");
			}
		}
	}

	private static void traceStatus(FileStatusEntry entry, FileRoot workTree) {
		if (tracePath != null) {
			if (entry.getOrigPath().toLowerCase().getPathString().endsWith(tracePath.toLowerCase()) || entry.getPath().toLowerCase().getPathString().endsWith(tracePath.toLowerCase())) {
				log.info("trace: " + entry.toString() + " (" + workTree.getFile() + ")");
			}
		}
	}
	/**
	 * One directory still to visit, with the ignore, sparse-checkout and attribute nodes in force
	 * there; the scan queue holds them by identity.
	 */
	private static final class ScanTask {
		@NotNull final FilePath path;
		@Nullable final Detail detail;
		@NotNull final IgnoreFileNode ignoreNode;
		@Nullable final IgnoreFileNode sparseNode;
		@NotNull final GitAttributes attributes;
		/**
		 * Makes visit descend even when the rules request nothing for the path; true for the root
		 * and for children of directories scanned at IMMEDIATES or deeper.
		 */
		final boolean forceDescend;
		/**
		 * Whether the parent's listing found the directory accessible; when false, only index and
		 * cache entries are listed for it.
		 */
		final boolean exists;

		ScanTask(@NotNull FilePath path, @Nullable Detail detail, @NotNull IgnoreFileNode ignoreNode, @Nullable IgnoreFileNode sparseNode, @NotNull GitAttributes attributes, boolean forceDescend, boolean exists) {
			this.path = path;
			this.detail = detail;
			this.ignoreNode = ignoreNode;
			this.sparseNode = sparseNode;
			this.attributes = attributes;
			this.forceDescend = forceDescend;
			this.exists = exists;
		}
	}
}
