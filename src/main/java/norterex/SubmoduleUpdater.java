/*
 * Brings the submodules of a repository up to date, treating Git submodules (from the submodule
 * list) and SVN submodules (from status map entries) separately. An instance comes from create,
 * which opens the repository once to record modified submodules, whether an SVN submodule is
 * uninitialized and whether the repository has no origin remote. updateSubmodules lists the
 * submodules, records each one's current branch, and hands each one to updateGitSubmodule or
 * updateSvnSubmodule; these return a child updater for the submodule, which is recursed into. Each
 * repository access here is an open on RepositoryLayout paired with release in a finally block. A
 * null cloneOptions means uninitialized submodules are left alone.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;
import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SubmoduleUpdater {

  private static final Logger2 log = LoggerFactory.getLogger("norterex.submodule");

  /**
   * Read once at class load; when true, a Git submodule whose head differs from the gitlink but is
   * not checked out is updated with the parent's submodule update command instead.
   */
  private static final boolean useGitSubmoduleUpdate = ConfigReader.getBoolean("submoduleUpdate.useGit", false);
  /**
   * Read at class initialization after log, which is declared above, so the warning in
   * parseAutoInitType has a logger; an absent or unknown value yields completelyWithTags.
   */
  public static final AutoInitType svnAutoInitType = SubmoduleUpdater.parseAutoInitType(ConfigReader.getString("submoduleUpdate.svnAutoInit"));


  /**
   * Paths of submodules found modified when this updater was built; with skipModifiedSubmodules
   * set, these are not checked out and can stop recursion into an SVN child.
   */
  private final Set<FilePath> modifiedSubmodules;
  private final RepositoryFileMapper repository;
  /**
   * True when an unmodified SVN submodule was not initialized at build time, and for a freshly
   * initialized SVN child; it forces recursion into that child.
   */
  private final boolean hasUninitialized;
  /**
   * True when the repository has no origin remote; for an SVN child it triggers continueClone and
   * the fast-forward step.
   */
  private final boolean needsClone;
  private final boolean recursive;
  private final AutoInitType autoInitType;
  private final RepositoryLayout repositoryProvider;

  /**
   * Null means submodules that are not initialized stay uninitialized; buildUpdater clears it when
   * the config disables initializing new submodules and the update is not recursive.
   */
  private final RepositoryState4 cloneOptions;


  /**
   * Delegates to buildUpdater, which opens the repository once to collect the state the instance
   * keeps.
   */
  @NotNull
  public static SubmoduleUpdater create(@NotNull RepositoryFileMapper repository,
                                        boolean recursive, AutoInitType autoInitType, @NotNull RepositoryLayout repositoryProvider,
                                        RepositoryState4 cloneOptions) throws ProcessException {
    return buildUpdater(repository, recursive, autoInitType, repositoryProvider, cloneOptions);
  }

  /**
   * Updates the given submodules, or all of them when paths is null, recursively with fetching and
   * without skipping modified ones. autoInitType is null, so an uninitialized SVN submodule is set
   * up through the dialog rather than auto-initialized.
   */
  public static void updateAll(Collection<FilePath> paths, @NotNull RepositoryState4 cloneOptions, @NotNull RepoAccessor repoAccessor,
                               @NotNull LocalRepository repository, @NotNull OutputListener metadataListener, 
                               @NotNull ExecutionContext context, @NotNull TextSink textSink, @NotNull CancelToken cancelToken)
      throws ProcessException {
    create(repository.getSettings(), false, null, RepositoryLayout.fromRepository(repository), cloneOptions)
        .updateSubmodules(paths, true, true, false, context, metadataListener, textSink, cancelToken);
  }

  /**
   * Does nothing for a null updater; otherwise updates with skipModifiedSubmodules set, so
   * modified submodules are still fetched but not checked out.
   */
  public static void updateIfPresent(@Nullable SubmoduleUpdater updater, Collection<FilePath> paths, boolean recursive, boolean fetch,
                                     @NotNull OutputListener metadataListener, @NotNull ExecutionContext context, @NotNull TextSink textSink, @NotNull CancelToken cancelToken)
      throws ProcessException {
    if (updater == null) {
      return;
    }

    updater.updateSubmodules(paths, recursive, fetch, true, context, metadataListener, textSink, cancelToken);
  }

  /**
   * Works out the clone options for an SVN submodule entry: the result pairs the trunk option and
   * the tags-or-plain option (possibly null) with whether the layout came from the stored
   * submodule details. Refuses to run on the SWT thread because it reads the index and scans
   * status. Returns null after showing a warning when the entry has no details or the external
   * points to a file.
   */
  public static Pair<Pair<CloneOption, CloneOption>, Boolean> resolveLayout(RepositoryFile entry, ObjectRef externalRefIfKnown,
      RepositoryConfig config, ActionContext ctx) throws ProcessException {
    SwtThreads.checkNotSwtThread();
    final File root = entry.getRoot().getFile();
    final File adminDir = LocalRepository2.resolveAdminDir(root);
    final FS fs = config.getExecutor().getFileSystem();
    final RepoContext repoContext = new RepoContext(root, fs, null, Preconditions.checkNotNull(LocalRepository2.openIndex(adminDir, fs)));
    final StatusMap statusMap = StatusMap.scan(repoContext, false, new CachedRepoConfig(config));
    final SubmoduleLocation location = statusMap.getDetails(entry.getPath());

    if (location == null) {
      Dialogs.showWarning(SubmoduleTexts.getInitializeName(), "Submodule for '" + PathUtils.toDisplayPath(entry.getPath()) + "' not found.",
          ".gitsvnextmodules does not contain information for the submodule.", false, ctx);
      return null;
    }

    // A caller-supplied external ref takes precedence over the host ref stored for the submodule.
    final ObjectRef knownExternal = (externalRefIfKnown != null) ? externalRefIfKnown : location.getHost();
    final SvnBranchLayout sourceLayout = location.getTarget();

    final CloneOption tagsOrPlain;
    final CloneOption svnTrunk;
    final boolean fromConfig;
    // With branches present in the stored layout, the second option keeps that layout at the known
    // ref, and the first points at the submodule path resolved against the ref's URL with the
    // initial layout.
    if (sourceLayout.getBranches() != null) {
      //Using tags if possible in case of completelyWithTags.
      tagsOrPlain = new CloneOption(knownExternal, sourceLayout, knownExternal.getUrl());
      svnTrunk = new CloneOption(withSubmoduleUrl(knownExternal, location.getPath()), SvnBranchLayout.INITIAL, knownExternal.getUrl());
      fromConfig = true;
    } else {
      // Otherwise the ref is resolved against the SVN settings; an alternate ref, when found,
      // becomes the tags-or-plain option, else that option is null.
      final RefLocation who;
      try {
        who = RefLocation.resolve(knownExternal, config.getSvnSettings());
      } catch (ConversionException ex) {
        Dialogs.showWarning(SubmoduleTexts.getInitializeName(), "File external can't be converted to Git submodule.", "'" + knownExternal.getUrl().getText() + "' points to a file in the SVN repository.", false, ctx);
        return null;
      } catch (NorteRexException ex) {
        // Other library errors are rethrown through ExceptionMapper.
        throw ExceptionMapper.translate(ex);
      }
      if (who.getAltRef() != null) {
        tagsOrPlain = new CloneOption(who.getAltRef(), who.getAltLayout(), knownExternal.getUrl());
      } else {
        tagsOrPlain = null;
      }
      svnTrunk = new CloneOption(who.getSubmoduleRef(), who.getLayout(), knownExternal.getUrl());
      fromConfig = false;
    }
    // Order matters: the trunk option is first and tags-or-plain second, which updateSvnSubmodule
    // reads back by position.
    return new Pair<>(new Pair<>(svnTrunk, tagsOrPlain), fromConfig);

  }

  /**
   * Builds the updater before running the action, so modified submodules are recorded as they were
   * before it; if the action returns true, all submodules are updated recursively with fetching.
   * When the action throws, the update is still attempted, a failure of that attempt is only
   * logged, and the original exception is rethrown.
   */
  public static void updateWithHandler(@NotNull SubmoduleAction submoduleAction, @NotNull LocalRepository repository,
                                       RepositoryState4 cloneOptions, @NotNull OperationReporter progressReporter,
                                       @NotNull ExecutionContext context, @NotNull Flags flags, @NotNull CancelToken cancelToken) throws ProcessException {
    final SubmoduleUpdater updater = create(repository.getSettings(), false, null, RepositoryLayout.fromRepository(repository), cloneOptions);
    final OutputListener metadataListener = progressReporter.getStatus();
    try {
      if (submoduleAction.execute(repository, progressReporter, context, flags, cancelToken)) {
        updateIfPresent(updater, null, true, true, metadataListener, context, flags, cancelToken);
      }
    } catch (ProcessException pe) {
      log.error(pe.getMessage(), pe);
      try {
        updateIfPresent(updater, null, true, true, metadataListener, context, flags, cancelToken);
      } catch (ProcessException retryFailure) {
        log.error(retryFailure.getMessage(), pe);
      }
      throw pe;
    }
  }

  private SubmoduleUpdater(@NotNull Set<FilePath> modifiedSubmodules, @NotNull RepositoryFileMapper repository,
                           boolean hasUninitialized, boolean needsClone, boolean recursive, AutoInitType autoInitType,
                           @NotNull RepositoryLayout repositoryProvider, RepositoryState4 cloneOptions) {
    this.modifiedSubmodules = modifiedSubmodules;
    this.repository = repository;
    this.hasUninitialized = hasUninitialized;
    this.needsClone = needsClone;
    this.recursive = recursive;
    this.autoInitType = autoInitType;
    this.repositoryProvider = repositoryProvider;
    this.cloneOptions = cloneOptions;
  }

  /**
   * Lists Git and SVN submodules, records their current branches, then updates all Git submodules
   * before all SVN ones, recursing through child updaters. A null submoduleFilter means every
   * submodule. The recursive parameter decides whether to recurse here, while the recursive field
   * is what is handed into child updaters.
   */
  public void updateSubmodules(Collection<FilePath> submoduleFilter, boolean recursive, boolean updateSubmodules,
                               boolean skipModifiedSubmodules, @NotNull ExecutionContext context,
                               @NotNull OutputListener metadataListener, @NotNull TextSink textSink, @NotNull CancelToken cancelToken)
      throws ProcessException {
    log.info("Updating submodules for " + repository + " (recursive=" + recursive + ";skipModifiedSubmodules=" + skipModifiedSubmodules + ")");

    textSink.log(Messages.get("Reading submodules information"));

    final Pair<Set<FilePath>, Set<FilePath>> submodules = listSubmodules(repository, repositoryProvider);

    final Set<FilePath> gitSubmodules = submodules.getFirst();
    final Set<FilePath> svnSubmodules = submodules.getSecond();
    // A path listed both as Git and as SVN submodule appears once here, so its branch is loaded
    // once.
    final Set<FilePath> allSubmodules = new HashSet<>();
    allSubmodules.addAll(gitSubmodules);
    allSubmodules.addAll(svnSubmodules);

    log.debug("Found: " + allSubmodules);

    // Branches are read before any checkout or fetch, so fastForwardToTracked can later return a
    // submodule to the branch it was on.
    final Map<FilePath, RefName> currentBranches = loadCurrentBranches(repository, repositoryProvider, allSubmodules);

    final int gitSize = gitSubmodules.size();
    final int svnSize = svnSubmodules.size();

    // No submodules at all: return before reading the Git config.
    if (gitSize + svnSize == 0) {
      return;
    }

    final RepositoryConfig config = repositoryProvider.getRepoConfig();
    final GitConfig cfg = GitConfig.forRepository(repository.getFile(), config.getExecutor().getFileSystem());

    final boolean alwaysFetch = cfg.isFetchAlwaysSubmodules();

    if (gitSize > 0) {
      for (FilePath currentFilePath : gitSubmodules) {
        if (submoduleFilter != null && !submoduleFilter.contains(currentFilePath)) {
          log.debug("Ignoring " + currentFilePath);
          continue;
        }
        SubmoduleUpdater newUpdater;
        textSink.log(Messages.get("Updating Git submodule " + currentFilePath.getName()));

        final boolean modified = modifiedSubmodules.contains(currentFilePath);
        // Example: with updateSubmodules and skipModifiedSubmodules both true, a modified
        // submodule gets checkout false but is still fetched, while an unmodified one gets
        // checkout true.
        final boolean checkout = updateSubmodules && (!skipModifiedSubmodules || !modified);
        log.debug(" ... checkout=" + checkout + " (fetch=" + updateSubmodules + ";modified=" + modified + ")");
        // Off when not updating; otherwise always if the config asks to always fetch submodules,
        // else on, which fetches only when the gitlink commit is missing.
        FetchType againstRemote = FetchType.off;
        if (updateSubmodules) {
          if (alwaysFetch) {
            againstRemote = FetchType.always;
          } else {
            againstRemote = FetchType.on;
          }
        }
        // A non-null result is the child's own updater; null means the gitlink is missing or the
        // submodule stays uninitialized.
        newUpdater = updateGitSubmodule(repository, currentFilePath, checkout, this.recursive, autoInitType, againstRemote, currentBranches, repositoryProvider, cloneOptions, new TextSinkFlags(textSink), metadataListener);

        if (newUpdater != null) {
          if (recursive) {
            log.debug(" ... recurse");
            // Children are always updated without a filter and with skipModifiedSubmodules true.
            newUpdater.updateSubmodules(null, recursive, updateSubmodules, true, context, metadataListener, textSink, cancelToken);
          }
          // The change is reported on the submodule's own root.
          context.onChange(new FileEntryImpl(newUpdater.repository, FilePath.ROOT), Detail.UPDATED, false);
        }
        log.debug(" ... submodule  done (" + currentFilePath + ")");
      }
    }
    if (svnSize > 0) {
      for (FilePath currentFilePath : svnSubmodules) {
        if (submoduleFilter != null && !submoduleFilter.contains(currentFilePath)) {
          log.debug("Ignoring " + currentFilePath);
          continue;
        }

        // Each SVN submodule is skipped with a warning when the Git executable lacks StreamWrapper
        // support.
        if (!StreamWrapper.isSupported(config.getExecutor())) {
          log.warn("SVN submodule '" + currentFilePath + "' won't be updated because Git executable is too old.");
          continue;
        }
        log.debug("Update SVN submodule " + currentFilePath);

        textSink.log(Messages.get("Updating SVN submodule " + currentFilePath.getName()));

        // Computed up front because both continueClone and the fast-forward step work on this
        // root.
        final FileRoot root = FileRoot.create(repository, currentFilePath);

        final SubmoduleUpdater newUpdater = updateSvnSubmodule(currentFilePath, repository, this.recursive, repositoryProvider, cloneOptions, autoInitType);
        if (newUpdater != null) {
          final boolean modified = modifiedSubmodules.contains(currentFilePath);
          final boolean updateFurther = updateSubmodules && (!skipModifiedSubmodules || !modified);
          log.debug(" ... updateSubmodules=" + updateFurther);
          // Recursion into the child is forced when it had uninitialized submodules or a config
          // switch asks for it; the first key is checked, falling back to the second key, then to
          // false.
          boolean stillRecurse = newUpdater.hasUninitialized || ConfigReader.getBoolean("submoduleRecurseInUnchangedSvn", ConfigReader.getBoolean("submodule-recurse-in-unchanged-svn", false));
          log.debug(" ... recurse=" + stillRecurse);
          if (updateSubmodules) {
            log.debug(" ... fetching");
            LocalRepository localRepository = repositoryProvider.open(repository);
            try {
              // A true result from the update also forces recursion.
              stillRecurse |= localRepository.getSubmoduleOps().update(currentFilePath, updateFurther, alwaysFetch, metadataListener, new TextSinkFlags(textSink), cancelToken);
            } finally {
              repositoryProvider.release(localRepository);
            }
            log.debug(" ... recurse still=" + stillRecurse);
            // Only a child without an origin remote continues a clone, and only when clone options
            // exist.
            if (cloneOptions != null) {
              if (newUpdater.needsClone) {
                log.debug(" ... continuing clone");
                cloneOptions.getMetadata().continueClone(root, currentFilePath);
              }
            }
          }
          // The fast-forward step runs only for a child without an origin remote, and only when it
          // may be updated further.
          if (updateFurther) {
            if (newUpdater.needsClone) {
              log.debug(" ... updating submodules");
              LocalRepository newLocalRepository = repositoryProvider.open(root);
              try {
                log.debug(" ... fast-forward merging");
                fastForwardToTracked(newLocalRepository, currentFilePath, currentBranches, new TextSinkFlags(textSink), metadataListener);
              } finally {
                repositoryProvider.release(newLocalRepository);
              }
            }
          }
          if (recursive) {
            log.debug(" ... recursive");
            // Example: recursive true, no forced recursion, skipModifiedSubmodules true and a
            // child with 2 modified submodules gives only a message, no recursion.
            if (!stillRecurse && skipModifiedSubmodules && newUpdater.modifiedSubmodules.size() > 0) {
              log.debug(" ... but not recurse");
              metadataListener.onStdout("Not recursing into " + PathUtils.toDisplayPath(currentFilePath) + " because it has modified submodules.");
              metadataListener.finish();
            } else {
              newUpdater.updateSubmodules(null, recursive, updateSubmodules, true, context, metadataListener, textSink, cancelToken);
            }
          }
          
          // Unlike the Git case, the change is reported as the submodule path inside this
          // repository.
          context.onChange(new FileEntryImpl(repository, currentFilePath), Detail.UPDATED, false);

          log.debug(" ... submodule done (" + currentFilePath + ")");
        }
      }
    }
    log.debug(" ... done");
    textSink.log(null);
  }

  /**
   * Compares the raw config string with each mode's configName; anything else, including null,
   * logs a warning and yields completelyWithTags.
   */
  private static AutoInitType parseAutoInitType(String raw) {
    if (AutoInitType.completely.configName.equals(raw)) {
      return AutoInitType.completely;
    } else if (AutoInitType.snapshot.configName.equals(raw)) {
      return AutoInitType.snapshot;
    } else if (AutoInitType.completelyWithTags.configName.equals(raw)) {
      return AutoInitType.completelyWithTags;
    }
    log.warn("Don't know auto-init type '" + raw + "'");
    return AutoInitType.completelyWithTags;
  }

  // Whether the repository, which the caller holds open, has an 'origin' remote.
  private static boolean isGitLayout(LocalRepository newLocalRepository) throws ProcessException {
    try {
      return newLocalRepository.getRepository().getRemotes().findRemote(RemoteName.ORIGIN) != null;
    } catch (NorteRexException ex) {
      throw ExceptionMapper.translate(ex);
    }
  }

  /**
   * Opens the repository once; only when isBare() is true does it collect Git submodules whose
   * modified flag is not FALSE, modified SVN status entries, and whether an unmodified SVN entry
   * is not initialized. In that case it also drops cloneOptions when the config disables
   * initializing new submodules and recursive is false. needsClone is computed in both cases.
   */
  private static SubmoduleUpdater buildUpdater(@NotNull RepositoryFileMapper repository, boolean recursive, AutoInitType autoInitType, @NotNull RepositoryLayout repositoryProvider, RepositoryState4 cloneOptions) throws ProcessException {
    final LocalRepository newLocalRepository = repositoryProvider.open(repository);
    try {
      final Set<FilePath> modifiedSubmodules = new HashSet<>();
      boolean hasUninitialized = false;
      if (newLocalRepository.isBare()) {
        final RepoContext c = RepoContext.fromRepository(newLocalRepository.getValidRepository());
        final SubmoduleList list = SubmoduleList.load(c, newLocalRepository.getConfig().getPool());
        for (SubmoduleInfo si : list.getSubmodules()) {
          final FilePath path = si.getPath();
          // A null modified flag counts as modified.
          if (!Boolean.FALSE.equals(si.getModified())) {
            modifiedSubmodules.add(path);
          }
        }
        final StatusMap statusMap = StatusMap.scan(c, false, newLocalRepository.getPathProvider());
        for (StatusItem si : statusMap.getEntries()) {
          final FilePath path = si.getPath();
          if (si.isModified()) {
            modifiedSubmodules.add(path);
          } else {
            final SyncResult sr = Preconditions.checkNotNull(statusMap.getStatus(path));
            if (sr.getState() == SyncState.NOT_INITIALIZED) {
              hasUninitialized = true;
            }
          }
        }

        final GitConfig cfg = GitConfig.forRepository(repository.getFile(), newLocalRepository.getRepoOptions().getFileSystem());
        // Reassigns the parameter, so the built updater will not initialize submodules.
        if (!cfg.isInitializeNewSubmodules() && !recursive) {
          cloneOptions = null;
        }
      }

      final boolean needsClone = !isGitLayout(newLocalRepository);

      return new SubmoduleUpdater(modifiedSubmodules, repository, hasUninitialized, needsClone, recursive, autoInitType, repositoryProvider, cloneOptions);

    } finally {
      repositoryProvider.release(newLocalRepository);
    }
  }

  /**
   * Reads the submodule's SVN ref and sync state, then either builds an updater for an already
   * initialized submodule or initializes it, which happens only with clone options; the mode comes
   * from autoInitType or, when that is null, from a dialog. Returns null when status or ref is
   * missing, initialization is skipped or cancelled, no layout can be resolved, or the chosen
   * setup does not pull.
   */
  private static SubmoduleUpdater updateSvnSubmodule(FilePath submoduleFilePath, RepositoryFileMapper repository, boolean recursive,
                                                     @NotNull RepositoryLayout repositoryProvider, RepositoryState4 cloneOptions, AutoInitType autoInitType) throws ProcessException {
    log.debug(" ... checking");
    
    // The repository is held only for the scan; each later step opens and releases it again.
    LocalRepository newLocalRepository = repositoryProvider.open(repository);

    final ObjectRef url;
    final SyncResult status;
    final boolean hasOrigin;
    try {
      final StatusMap statusMap = StatusMap.scan(RepoContext.fromRepository(newLocalRepository.getValidRepository()), false, newLocalRepository.getPathProvider());
      url = statusMap.getFileInfo(submoduleFilePath);
      status = statusMap.getStatus(submoduleFilePath);
      // Read now because the dialog needs it after the repository is released.
      hasOrigin = isGitLayout(newLocalRepository);
    } finally {
      repositoryProvider.release(newLocalRepository);
    }

    if (status == null || url == null) {
      log.debug(" ... status == null || url == null");
      return null;
    }

    final FileRoot submoduleRoot = FileRoot.create(repository, submoduleFilePath);

    final SyncState st = status.getState();
    // Deinitializes a submodule whose URL no longer matches. The code below then initializes it
    // again like an uninitialized one.
    if (st == SyncState.URL_MISMATCH) {
      newLocalRepository = repositoryProvider.open(repository);
      try {
        newLocalRepository.createSubmoduleCommand().deinit(submoduleFilePath, OutputListener.SILENT);
      } catch (ProcessException e) {
        throw new ProcessException(e);
      } finally {
        repositoryProvider.release(newLocalRepository);
      }
    }

    // A mismatched submodule was just deinitialized above, so it is initialized again like a new
    // one.
    final boolean initializing = (st == SyncState.NOT_INITIALIZED || st == SyncState.URL_MISMATCH);
    if (initializing) {
      if (cloneOptions == null) {
        //Should not be initialized.
        log.debug(" ... should not be initialized");
        return null;
      }

      log.debug(" ... initializing");
      boolean snapshot;
      CloneOption layout;
      boolean initAndPull;
      FileEntryImpl entry = new FileEntryImpl(repository, submoduleFilePath);
      if (autoInitType != null) {
        log.info("Auto-initializing submodule '" + submoduleRoot + "' in " + autoInitType + "-mode for " + url + ".");                
        // url is passed as the known external ref, so it wins over the stored host ref.
        final Pair<Pair<CloneOption, CloneOption>, Boolean> resolved = SubmoduleUpdater.resolveLayout(entry, url, repositoryProvider.getRepoConfig(), cloneOptions.getNotifier());
        if (resolved == null) {
          log.warn("Could not determine layout for " + submoduleRoot);
          return null;
        }
        final CloneOption sourceLayout = resolved.getFirst().getFirst();
        final CloneOption tagsOrPlain = resolved.getFirst().getSecond();
        // Example: snapshot takes the trunk option with snapshot on; completely takes it with
        // snapshot off; completelyWithTags takes the tags-or-plain option when resolveLayout
        // produced one, else the trunk option.
        if (autoInitType == AutoInitType.snapshot) {
          layout = sourceLayout;
          snapshot = true;
        } else if (autoInitType == AutoInitType.completely) {
          layout = sourceLayout;
          snapshot = false;
        } else {
          Preconditions.checkState(autoInitType == AutoInitType.completelyWithTags);
          layout = (tagsOrPlain != null) ? tagsOrPlain : sourceLayout;
          snapshot = false;
        }

        initAndPull = true;
      } else {
        final SvnSubmoduleDialogTask dlg = new SvnSubmoduleDialogTask(entry, hasOrigin, url, repositoryProvider, cloneOptions);
        final SubmoduleWizard result = (SubmoduleWizard) dlg.show();
        if (result != null) {
          layout = result.getSelectedLayout();
          snapshot = result.isSnapshotSelected();
          // In the dialog path, the shallow choice decides whether the new submodule is pulled.
          initAndPull = result.isShallowSelected();
        } else {
          log.debug(" ... cancelled");
          return null;
        }
      }
      newLocalRepository = repositoryProvider.open(repository);
      try {
        newLocalRepository.getSubmoduleOps().addSubmodule(submoduleFilePath, layout, snapshot);
      } catch (ProcessException e) {
        throw new ProcessException(e);
      } finally {
        repositoryProvider.release(newLocalRepository);
      }
      if (initAndPull) {
        log.debug(" ... yes");
        // The new child starts with no modified submodules and with hasUninitialized and
        // needsClone true, so the caller can continue its clone, fast-forward it and recurse into
        // it.
        return new SubmoduleUpdater(Collections.<FilePath>emptySet(), submoduleRoot, true, true, recursive, autoInitType, repositoryProvider, cloneOptions);
      } else {
        log.debug(" ... should not pull");
        return null;
      }
    } else {
      log.debug(" ... initialized already");
      // Already initialized: a full updater is built from the submodule's own repository.
      return buildUpdater(submoduleRoot, recursive, autoInitType, repositoryProvider, cloneOptions);
    }
  }

  /**
   * Resolves the submodule's relative path against the host URL and keeps the host revision; a URL
   * format error becomes ProcessException.
   */
  private static ObjectRef withSubmoduleUrl(ObjectRef hostRef, FilePath submoduleFilePath) throws ProcessException {
    try {
      return ObjectRef.create(hostRef.getUrl().resolve(submoduleFilePath.getRelativePath()), hostRef.getRevision());
    } catch (ConfigFormatException ex) {
      throw new ProcessException(ex);
    }
  }

  /**
   * Returns null when the parent has no gitlink for the path. Otherwise the child updater is built
   * first, from the submodule's state before any fetch or checkout. If the submodule repository
   * has isBare() true and a head, it fetches per fetchType, moves to the gitlink commit when it
   * differs and is present, and returns the child updater. Otherwise, with clone options, the
   * parent initializes or updates the submodule; without them the result is null.
   */
  private static SubmoduleUpdater updateGitSubmodule(RepositoryFileMapper parent, FilePath submoduleFilePath, boolean checkout,
        boolean recursive, AutoInitType autoInitType, FetchType fetchType, Map<FilePath, RefName> currentBranches,
        @NotNull RepositoryLayout repositoryProvider, RepositoryState4 cloneOptions, @NotNull Flags flags,
        OutputListener metadataListener)
      throws ProcessException {
    log.debug("Update Git submodule " + submoduleFilePath + " (checkout=" + checkout + ";fetchType=" + fetchType + ")");

    final LocalRepository repository = repositoryProvider.open(parent);
    RevisionId expected;

    try {
      expected = repository.getValidRepository().getGitlinkId(submoduleFilePath);
      if (expected == null) {
        log.debug(" ... invalid");
        return null;
      }
    } finally {
      repositoryProvider.release(repository);
    }

    final FileRoot root = FileRoot.create(parent, submoduleFilePath);
    final SubmoduleUpdater result = create(root, recursive, autoInitType, repositoryProvider, cloneOptions);

    final LocalRepository newLocalRepository = repositoryProvider.open(root);
    try {
      if (newLocalRepository.isBare()) {
        final LocalRepository2 jgitRepo = newLocalRepository.getValidRepository();

        final RevisionId head = jgitRepo.getHead();
        if (head != null) {
          if (fetchType != FetchType.off) {
            // Example: with fetchType on and the gitlink commit already present, nothing is
            // fetched; with always, every remote is fetched.
            if ((fetchType == FetchType.always) || !jgitRepo.hasCommit(expected)) {
              log.debug(" ... fetching");
              final RepositoryConfig2 config = RepositoryConfig2.load(jgitRepo, newLocalRepository.getPathProvider());
              for (RemoteEntry3 remote : config.getRemotes()) {
                GitConfig gitConfig = GitConfig.forRepository(newLocalRepository.getDirectory(), newLocalRepository.getRepoOptions().getFileSystem());
                newLocalRepository.createRemoteFetchCommand().fetchRefs(remote, null, gitConfig.isPruneDuringFetch(), false, metadataListener, flags);

                // Reviews are fetched per remote after its refs.
                ReviewDatabase.fetchReviews(remote, newLocalRepository);
              }
            }
          }

          // Nothing moves when head already equals the gitlink commit, or when that commit is
          // still missing after fetching.
          if (!ObjectUtil.equal(expected, head) && jgitRepo.hasCommit(expected)) {
            if (checkout) {
              log.debug(" ... checkout");
              // Checks out the gitlink commit by id, then tries to return the branch recorded
              // earlier to it.
              newLocalRepository.createCheckoutCommand().checkout(new ObjectIdAdapter(expected), null, false, true, metadataListener, flags);
              log.debug(" ... fast-forward-merging");
              fastForwardToTracked(newLocalRepository, submoduleFilePath, currentBranches, flags, metadataListener);
            } else if (useGitSubmoduleUpdate) {
              log.debug(" ... using git-submodule-update");
              LocalRepository tempRepo = repositoryProvider.open(parent);
              try {
                tempRepo.createSubmoduleCommand().update(submoduleFilePath, false, false, metadataListener, flags);
              } finally {
                repositoryProvider.release(tempRepo);
              }
            }
          } else {
            log.debug(" ... heads are equal or not present (expected=" + expected + ";actual=" + head + ")");
          }
          // The child updater is returned even when nothing was fetched or checked out.
          return result;
        } else {
          log.debug(" ... actual head is null");
        }
      } else {
        log.debug(" ... repository is not valid");
      }
    } finally {
      repositoryProvider.release(newLocalRepository);
    }

    // Reached when the submodule has isBare() false or no head; without clone options it stays
    // uninitialized.
    if (cloneOptions == null) {
      log.debug(" ... not initializing");
      return null;
    }

    log.debug(" ... performing the update");
    LocalRepository tempRepo = repositoryProvider.open(parent);
    try {
      SubmoduleCommand command = tempRepo.createSubmoduleCommand();
      // With fetching off the submodule is only initialized; otherwise the update command runs
      // with initialization requested.
      boolean updateForReal = fetchType != FetchType.off;
      if (!updateForReal) {
        command.initSubmodule(submoduleFilePath, metadataListener);
      } else {
        command.update(submoduleFilePath, true, updateForReal, metadataListener, flags);
      }
    } finally {
      repositoryProvider.release(tempRepo);
    }

    LocalRepository reopenedRepository = repositoryProvider.open(root);
    try {
      // GitFlowTasks runs only when the reopened submodule has isBare() true.
      if (reopenedRepository.isBare()) {
        GitFlowTasks.run(reopenedRepository, metadataListener);
      }
    } finally {
      repositoryProvider.release(reopenedRepository);
    }
    return result;
  }

  /**
   * Returns the submodule to the branch it was on before the update, only if that branch has a
   * tracked branch resolving to the current head. It then fast-forwards to the tracked branch and
   * refreshes tracking; if head still equals the tracked commit, the branch ref is set to head and
   * checked out. Example: after checkout head is commit X and the recorded branch tracks a branch
   * at X, so the branch is moved to X and checked out. No recorded branch, config entry or tracked
   * branch ends it early.
   */
  private static void fastForwardToTracked(LocalRepository repository, FilePath submoduleFilePath, Map<FilePath, RefName> currentBranches,
                                           Flags flags, @NotNull OutputListener metadataListener) throws ProcessException {
    final RefName currentBranch = currentBranches.get(submoduleFilePath);
    if (currentBranch == null) {
      log.debug(" ... currentBranch is null");
      return;
    }
    
    final RepositoryConfig2 config = RepositoryConfig2.load(repository.getValidRepository(), repository.getPathProvider());
    RefPair branchEntry = config.findAnyBranch(currentBranch);
    if (branchEntry == null) {
      log.debug(" ... branchEntry is null");
      return;
    }

    RefName trackedBranch = branchEntry.getDestination();
    if (trackedBranch == null) {
      log.debug(" ... trackedBranch is null");
      return;
    }

    final LocalRepository2 jgitRepo = repository.getValidRepository();
    
    final RevisionId trackedBranchId = jgitRepo.resolveRevision(trackedBranch);
    final RevisionId repositoryHead = jgitRepo.getHead();

    // Any other position of the tracked branch leaves head and branches as they are.
    if (!trackedBranchId.equals(repositoryHead)) {
      log.debug(" ... trackedBranch does not fit to repository-head (trackedBranchId=" + trackedBranchId + ";headCommit=" + repositoryHead + ")");
      return;
    }
    log.debug(" ... yes");
    repository.createMergeCommand().fastForward(trackedBranch, metadataListener);
    BranchTracking.forCurrentBranch(repository, CancelToken.NONE);
    RevisionId trackedCommit = jgitRepo.resolveRevision(trackedBranch);
    RevisionId newRepositoryHead = jgitRepo.getHead();
    // The branch is moved and checked out only when head equals the tracked commit after the
    // merge.
    if (newRepositoryHead != null && ObjectUtil.equal(trackedCommit, newRepositoryHead)) {
      repository.createRefUpdateCommand().updateRef(currentBranch, newRepositoryHead, null, metadataListener);
      repository.createCheckoutCommand().checkout(currentBranch, null, false, false, metadataListener, flags);
    }
  }


  /**
   * Git submodules come from the submodule list and SVN submodules from the status map entries,
   * both read while the repository is open once.
   */
  private static Pair<Set<FilePath>, Set<FilePath>> listSubmodules(@NotNull RepositoryFileMapper repository, @NotNull RepositoryLayout repositoryProvider)
      throws ProcessException {
    final LocalRepository newLocalRepository = repositoryProvider.open(repository);
    try {
      final RepoContext c = RepoContext.fromRepository(newLocalRepository.getValidRepository());
      final SubmoduleList list = SubmoduleList.load(c, null);
      final Set<FilePath> gitSubmodules = new HashSet<>();
      for (SubmoduleInfo si : list.getSubmodules()) {
        gitSubmodules.add(si.getPath());
      }
      final StatusMap statusMap = StatusMap.scan(c, false, newLocalRepository.getPathProvider());
      final Set<FilePath> svnSubmodules = new HashSet<>();
      for (StatusItem si : statusMap.getEntries()) {
        svnSubmodules.add(si.getPath());
      }
      return new Pair<>(gitSubmodules, svnSubmodules);
    } finally {
      repositoryProvider.release(newLocalRepository);
    }
  }

  /**
   * Opens each submodule from its working-tree file; one with isBare() false gets no entry, so
   * fastForwardToTracked later returns early for it.
   */
  private static Map<FilePath, RefName> loadCurrentBranches(RepositoryFileMapper repository, RepositoryLayout repositoryProvider, Set<FilePath> submodules) throws ProcessException {
    final Map<FilePath, RefName> ret = new HashMap<>();
    for (FilePath path : submodules) {
      final LocalRepository newLocalRepository =  repositoryProvider.open(new FileRoot(repository.toFile(path)));
      try {
        if (newLocalRepository.isBare()) {
          ret.put(path, newLocalRepository.getValidRepository().getCurrentBranch());
        }
      } finally {
        repositoryProvider.release(newLocalRepository);
      }
    }
    return ret;
  }
}
