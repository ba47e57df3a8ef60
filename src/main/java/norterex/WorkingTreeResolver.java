/*
 * Maps a changed repository path to the root of the working tree it belongs to; RefreshTask5 uses
 * this to classify paths. A lookup first applies LocalRepository2.findWorkTree to the path's
 * directory, then resolves that result to a working-tree root. Both steps are cached per instance,
 * so paths in the same directory reuse earlier answers. Admin directories under the modules
 * directory are resolved through core.worktree or by walking up to the superproject.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

class WorkingTreeResolver {

	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.refresh.thread");
	/**
	 * Maps each first-step result to its resolved working-tree root; null results are cached as
	 * well.
	 */
	private final Map worktreeRootCache = new HashMap();
	/**
	 * Maps a directory to LocalRepository2.findWorkTree's result. Null results are cached too,
	 * which is why containsKey is checked instead of testing get for null.
	 */
	private final Map repoRootCache = new HashMap();
	private final RepositoryRefresher repository;

	public WorkingTreeResolver(RepositoryRefresher repository) {
		this.repository = repository;
	}

	public File resolveWorkingTree(FilePath path) {
		if(LOG.isDebugEnabled()) {
			LOG.debug("Checking working tree root for " + path);
		}

		File workTree = repository.getDirectory(path);
		// A file, or a path that no longer exists, is reduced to its parent directory, so all
		// files in one directory share a cache entry.
		if(!workTree.isDirectory()) {
			workTree = workTree.getParentFile();
		}
		FS fs = repository.getFileSystem();
		if(!repoRootCache.containsKey(workTree)) {
			if(LOG.isDebugEnabled()) {
				LOG.debug("Determining repository root for " + workTree + " (via " + path + ")");
			}

			File wtr = LocalRepository2.findWorkTree(workTree, fs);
			repoRootCache.put(workTree, wtr);
		}

		File repoRoot = (File)repoRootCache.get(workTree);
		if(repoRoot == null) {
			return null;
		} else {
			if(!worktreeRootCache.containsKey(repoRoot)) {
				if(LOG.isDebugEnabled()) {
					LOG.debug("Determining working tree root for " + repoRoot + " (via " + path + ")");
				}

				File root = findWorkingTreeRoot(repoRoot, fs);
				worktreeRootCache.put(repoRoot, root);
			}

			return (File)worktreeRootCache.get(repoRoot);
		}
	}


	private static File findWorkingTreeRoot(@NotNull File gitDir, @NotNull FS fs) {
		// Admin directories whose path does not contain MODULES_DIR go straight to findWorkTree;
		// those that do are treated as submodule admin directories and resolved through
		// core.worktree first.
		if(!gitDir.getAbsolutePath().replace(File.separatorChar, '/').contains(LocalRepository2.MODULES_DIR.toPortableString())) {
			return LocalRepository2.findWorkTree(gitDir, fs);
		} else {
			try {
				File e = readCoreWorktree(gitDir, fs);
				if(e != null && e.isDirectory()) {
					return e;
				}
			} catch (IOException | ConfigInvalidException ex) {
				LOG.info(ex.getMessage());
			}

			LOG.info("Config property core.worktree not found for " + gitDir + ", entering fallback code.");
			// For gitDir X/.git/modules/a/b, with X/.git/modules matching MODULES_DIR, the loop
			// collects a/b and stops at X/.git/modules. It then resolves X/.git recursively and
			// returns that root plus a/b.
			File probe = gitDir;
			FilePath prepend = FilePath.EMPTY;

			// walk up to the modules directory, collecting the submodule path on the way
			while(probe != null && !probe.getPath().replace(File.separatorChar, '/').endsWith(LocalRepository2.MODULES_DIR.toPortableString())) {
				File parent = probe.getParentFile();
				String name = probe.getName();
				// A modules segment whose parent is an admin directory belongs to a nested
				// submodule, so it is left out of the collected path.
				if(!"modules".equals(name) || !LocalRepository2.hasAdminDir(parent, fs)) {
					prepend = FilePath.prepend(FilePath.of(name), prepend);
				}

				probe = parent;
			}

			// If no ancestor ends with the modules directory, findWorkTree is used as for an
			// ordinary admin directory.
			if(probe == null) {
				return LocalRepository2.findWorkTree(gitDir, fs);
			} else {
				File superprojectGitDir = probe.getParentFile();
				File refRoot = findWorkingTreeRoot(superprojectGitDir, fs);
				// A null superproject root makes the whole result null.
				return refRoot == null?null:new File(refRoot, prepend.toPortableString());
			}
		}
	}

	private static File readCoreWorktree(File gitDir, FS fs) throws IOException, ConfigInvalidException {
		File configFile = new File(gitDir, "config");
		// A missing config file or core.worktree entry yields null, which sends
		// findWorkingTreeRoot into its fallback walk.
		if(!configFile.isFile()) {
			return null;
		} else {
			FileBasedConfig fileBasedConfig = new FileBasedConfig(configFile, fs);
			fileBasedConfig.load();
			String worktreeStr = fileBasedConfig.getString("core", null, "worktree");
			if(worktreeStr == null) {
				return null;
			} else if(!worktreeStr.startsWith("..")) {
				return new File(worktreeStr);
			} else {
				FilePath absGitdir = FilePath.of(gitDir.getAbsolutePath().replace(File.separatorChar, '/'));
				FilePath relPath = FilePath.of(worktreeStr.replace(File.separatorChar, '/'));
				FilePath worktree = PathUtils.resolveRelative(absGitdir, relPath);
				return worktree == null?null:new File(worktree.toPortableString());
			}
		}
	}
}
