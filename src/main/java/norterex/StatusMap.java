/*
 * Scans a work tree for SVN submodule records and answers questions about them by path. scan opens
 * an EolConverter and runs a StatusWalker whose StatusCollector fills a HashMap, then wraps that
 * map together with the work-tree root. createEmpty gives the same wrapper over an empty map. The
 * lookup methods find the record whose path equals the one given and read its StatusEntry.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Maps each SvnSubmoduleEntry to the StatusEntry gathered for it during one scan. Lookups by FilePath walk
 * the keys linearly.
 */
public class StatusMap {
  /**
   * Read once from configuration when the class initializes, with a default of false. It lets scan
   * walk repositories without SVN remotes during recursive scans.
   */
  public static final boolean SCAN_SUBMODULES_FOR_NON_SVN_PARENTS =
          ConfigReader.getBoolean("svn.scanSubmodulesForNonSvnParents", false);
  @NotNull
  private final Map statuses;
  @NotNull
  private final File root;

  public static StatusMap createEmpty(File workTree) {
    return new StatusMap(new HashMap(), workTree);
  }

  @NotNull
  public static StatusMap scan(@NotNull RepoContext context, boolean recursive, @Nullable RepoConfig repoConfig) throws ProcessException {
    Map result = new HashMap();
    try {
      GitIndex client = context.getIndex();
      EolConverter converter = EolConverter.open(context.getWorkTree(), SvnSettings.DEFAULT, new SvnFileSystem(repoConfig));
      try {
        // The walker runs for a repository with SVN remotes, and for one without only when the
        // flag is set and a recursive scan is requested. Otherwise an empty map is returned.
        if (!converter.isEmpty() || SCAN_SUBMODULES_FOR_NON_SVN_PARENTS && recursive) {
          StatusWalker walker = new StatusWalker(converter);
          // The walk itself is always recursive. The recursive argument only decides, together
          // with the flag, whether a walk happens at all.
          walker.setRecursive(true);
          walker.setListener(new StatusCollector(client, result));
          walker.run(ProgressMonitor2.NO_OP);
        }
        else {
          // Returning here still runs the finally block, so the converter is closed on both paths.
          return new StatusMap(result, context.getWorkTree());
        }
      }
      finally {
        converter.close();
      }
      return new StatusMap(result, context.getWorkTree());
    } catch (NorteRexException e) {
      throw ExceptionMapper.translate(e);
    }
  }

  private StatusMap(Map statuses, File root) {
    this.statuses = statuses;
    this.root = root;
  }

  public Set<FilePath> getPaths() {
    // The result is a set, so records that share a path count once.
    Set result = new HashSet();
    for (Iterator i$ = statuses.keySet().iterator(); i$.hasNext(); ) {
      SvnSubmoduleEntry entry = (SvnSubmoduleEntry) i$.next();
      result.add(entry.getPath());
    }
    return result;
  }

  /**
   * The file that registers the SVN submodules, at the root of the work tree.
   */
  public FilePath getConfigPath() {
    return FilePath.of(SubmoduleConfig.MODULES_FILE);
  }

  public FilePath getRootLocation() {
    return PathUtils.resolve(root, FileLocator.of(root).getRootDirectory());
  }

  public boolean isSwitched(FilePath path) {
    SvnSubmoduleEntry entry = findKey(path);
    if (entry == null)
      return false;
    StatusEntry status = (StatusEntry) statuses.get(entry);
    // A record found without a status yields false, just as an unknown path does.
    return status != null && status.getStatus().getState() == SyncState.SWITCHED;
  }

  @Nullable
  public SyncResult getStatus(FilePath path) {
    SvnSubmoduleEntry entry = findKey(path);
    if (entry == null)
      return null;
    StatusEntry status = (StatusEntry) statuses.get(entry);
    return status != null ? status.status : null;
  }

  @Nullable
  public ObjectRef getFileInfo(FilePath path) {
    SvnSubmoduleEntry entry = findKey(path);
    if (entry == null)
      return null;
    StatusEntry status = (StatusEntry) statuses.get(entry);
    return status != null ? status.info : null;
  }

  @Nullable
  public SubmoduleLocation getDetails(FilePath path) {
    SvnSubmoduleEntry entry = findKey(path);
    if (entry == null)
      return null;
    StatusEntry status = (StatusEntry) statuses.get(entry);
    if (status == null)
      return null;
    SvnBranchLayout layout = entry.getLayout();
    BranchBinding binding = entry.getBinding();
    // The SVN location is the bound branch path when the record has a binding, and otherwise the
    // trunk path of its layout.
    FilePath location = binding != null ? FilePath.of(binding.getSvnPath()) : FilePath.of(layout.getTrunk().getSvnPath());
    return new SubmoduleLocation(status.info, layout, location);
  }

  @NotNull
  public List<StatusItem> getEntries() {
    List result = new ArrayList();
    for (Iterator i$ = statuses.keySet().iterator(); i$.hasNext(); ) {
      SvnSubmoduleEntry entry = (SvnSubmoduleEntry) i$.next();
      StatusEntry e = (StatusEntry) statuses.get(entry);
      SyncState state = e.getStatus().getState();
      // Any state other than OK and NOT_INITIALIZED counts as modified; for example, SWITCHED
      // gives true.
      boolean isModified = state != SyncState.OK && state != SyncState.NOT_INITIALIZED;
      result.add(new StatusItem(entry.getPath(), e.getInfo(), isModified));
    }
    return result;
  }

  @Nullable
  private SvnSubmoduleEntry findKey(FilePath path) {
    // A linear search over the keys. If two records share a path, which one is returned depends on
    // HashMap iteration order.
    for (Iterator i$ = statuses.keySet().iterator(); i$.hasNext(); ) {
      SvnSubmoduleEntry r = (SvnSubmoduleEntry) i$.next();
      if (r.getPath().equals(path))
        return r;
    }
    return null;
  }
}
