/*
 * Keeps one CommitLogCache and hands it back while it still fits the requested branch context;
 * otherwise it builds a new one rooted at FilePath.ROOT.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class LogChooserCache2 {
	private static final int cacheSize = ConfigReader.getInt("logchooser.cache", 0, Integer.MAX_VALUE, 10000);
	private CommitLogCache cached;

	public CommitLogCache getLogChooser(@NotNull BranchContext branchContext) {
		// A new cache is built when none exists, the old one is not loaded, the roots differ, it
		// had a load error, or its view version exceeds cacheSize; with cacheSize 10000, version
		// 10001 forces a rebuild.
		if (cached == null ||
			!cached.isLoaded() ||
			!FileRoot.equalRoots(cached.getRepository(), branchContext) ||
			cached.getRepositoryView().getVersion() > cacheSize ||
			cached.getRepositoryView().getLoadError() != null) {
			cached = new CommitLogCache(
				new FileEntryImpl(
					branchContext,
					FilePath.ROOT),
				null,
				false,
				RepositoryHooks.DEFAULT);
		}
		return cached;
	}

	public void clearCache() {
		cached = null;
	}
}
