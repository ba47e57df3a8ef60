/*
 * Reads and writes git settings for one repository across three FileBasedConfig layers: the
 * repository config file, an application file beside it in the admin directory, and the user-level
 * config from LocalRepository2. Getters mostly consult the repository layer first and fall back to
 * the user layer or to the static GitConfigDefaults callback, which must be set before any method
 * reading it. Setters change memory only; save writes files. Pull behaviour lives in
 * branch.autosetuprebase, per-branch rebase flags and fetch.merge-nocommit.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import lombok.SneakyThrows;
import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.CoreConfig;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GitConfig {
	public static final Logger2 LOG = LoggerFactory.getLogger("norterex.config");

	private final FileBasedConfig repoConfig;
	private final FileBasedConfig appConfig;
	private final FileBasedConfig systemConfig;

	/**
	 * Shared by every instance; supplies application-wide defaults and receives them back from
	 * save(true).
	 */
	private static GitConfigDefaults callback;

	public static void setCallback(GitConfigDefaults callback) {
		GitConfig.callback = callback;
	}

	@NotNull
	public static GitConfig forRepository(File repository, org.eclipse.jgit.util.FS fs) throws ProcessException {
		GitConfig config = load(LocalRepository2.resolveAdminDir(repository), fs);
		if (config == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return config;
	}

	@NotNull
	@SneakyThrows
	public static GitConfig load(File adminDir, org.eclipse.jgit.util.FS system) throws ProcessException {
		// Both files in the admin directory use NonExecutableFS, while the user-level config is
		// obtained with the FS passed in.
		FileBasedConfig repo = new FileBasedConfig(new File(adminDir, "config"), new NonExecutableFS());
		FileBasedConfig app = new FileBasedConfig(new File(adminDir, "norterex.config"), new NonExecutableFS());
		FileBasedConfig systemConfig;

		try {
			// Failure to obtain the user-level config aborts with ProcessException, unlike the
			// read errors below, which are only logged.
			systemConfig = LocalRepository2.loadUserConfig(system);
		} catch (IOException | ConfigInvalidException e) {
			throw new ProcessException(e);
		}

		// A broken file is only logged; the remaining files are still loaded and the object
		// is still returned.
		try {
			loadConfig(repo);
		} catch (ProcessException ex) {
			LOG.error(ex.getMessage());
		}
		try {
			loadConfig(app);
		} catch (ProcessException ex) {
			LOG.error(ex.getMessage());
		}
		try {
			loadConfig(systemConfig);
		} catch (ProcessException ex) {
			LOG.error(ex.getMessage());
		}

		GitConfig config = new GitConfig(repo, app, systemConfig);
		if (config == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return config;
	}

	private GitConfig(FileBasedConfig repo, FileBasedConfig app, FileBasedConfig system) {
		repoConfig = repo;
		appConfig = app;
		systemConfig = system;
	}

	@Nullable
	public String getEol() {
		// The user-level value is used only when the repository file has no core.eol; null when
		// neither layer has it.
		String value = repoConfig.getString("core", null, "eol");
		return value != null ? value : systemConfig.getString("core", null, "eol");
	}

	@Nullable
	public CoreConfig.AutoCRLF getAutoCrlf() {
		try {
			// The user value, defaulting to FALSE, is the fallback for the repository value; an
			// unparsable value in either layer makes the result null.
			return repoConfig.getEnum("core", null, "autocrlf", systemConfig.getEnum("core", null, "autocrlf", CoreConfig.AutoCRLF.FALSE));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * Moves a pull choice into the current keys and returns true when one is now present, false
	 * when no source had one. Sources are tried in order: an existing repository autosetuprebase
	 * wins with nothing written, then the legacy application fetch.pull, then the user-level
	 * autosetuprebase copied into the repository file. For example fetch.pull=rebase sets
	 * autosetuprebase=always, adds merge-nocommit=false and marks every configured branch
	 * rebase=true.
	 */
	public boolean migratePullSettings() throws ProcessException {
		if (repoConfig.getString("branch", null, "autosetuprebase") != null) {
			return true;
		}

		String appPull = appConfig.getString("fetch", null, "pull");
		PullMode pullMode = (PullMode) EnumBase.parse(appPull, PullMode.class);
		if (pullMode != null) {
			setDefaultMergeType(pullMode);
			// setDefaultMergeType writes merge-nocommit only for the merge modes, so this covers
			// the rebase case.
			if (appConfig.getString("fetch", null, "merge-nocommit") == null) {
				appConfig.setString("fetch", null, "merge-nocommit", "false");
			}
			if (pullMode == PullMode.rebase) {
				for (String branch : repoConfig.getSubsections("branch")) {
					repoConfig.setString("branch", branch, "rebase", "true");
				}
			}
			// Writes only the repository and application files; the user file and callback are
			// left alone.
			save(false);
			return true;
		}

		String sysRebase = systemConfig.getString("branch", null, "autosetuprebase");
		if (sysRebase != null) {
			repoConfig.setString("branch", null, "autosetuprebase", sysRebase);
			save(false);
			return true;
		}

		return false;
	}

	/**
	 * A branch with any key in its branch.<name> subsection decides alone: rebase=true gives
	 * rebase, anything else the default merge type. Otherwise autosetuprebase decides: missing
	 * gives null, always gives rebase, true covers remote-tracking upstreams and local covers
	 * local ones, a null upstream counting for both; local with a remote upstream, or never, falls
	 * through to getDefaultMergeType.
	 */
	public PullMode resolveMergeType(RefName branch, RefName upstream) {
		if (branch != null && repoConfig.getNames("branch", branch.getBranchName()).size() > 0) {
			if ("true".equals(repoConfig.getString("branch", branch.getBranchName(), "rebase"))) {
				return PullMode.rebase;
			}
			return getDefaultMergeType();
		}

		String autoRebase = repoConfig.getString("branch", null, "autosetuprebase");
		if (autoRebase == null) {
			return null;
		}
		if ("always".equals(autoRebase)) {
			return PullMode.rebase;
		}
		if ("true".equals(autoRebase) && (upstream == null || upstream.isRemoteBranch())) {
			return PullMode.rebase;
		}
		if ("local".equals(autoRebase) && (upstream == null || upstream.isBranch())) {
			return PullMode.rebase;
		}
		return getDefaultMergeType();
	}

	/**
	 * A null mode removes the branch's rebase key; merge and mergeCommit both store false.
	 */
	public void setMergeType(@NotNull RefName branch, PullMode mode) {
		if (branch == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (mode == null) {
			repoConfig.unset("branch", branch.getBranchName(), "rebase");
		} else {
			repoConfig.setString("branch", branch.getBranchName(), "rebase", mode == PullMode.rebase ? "true" : "false");
		}
	}

	@NotNull
	public PullMode requireMergeType(@Nullable RefName branch, @Nullable RefName upstream) throws ProcessException {
		PullMode resolved = resolveMergeType(branch, upstream);
		if (resolved != null) {
			if (resolved == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			}
			return resolved;
		}
		throw new ProcessException("Fetch merge type not specified.");
	}

	/**
	 * Rebase is recorded only as autosetuprebase=always; the merge modes set never and store
	 * merge-nocommit, true for merge and false for mergeCommit.
	 */
	public void setDefaultMergeType(PullMode mode) {
		if (mode == PullMode.rebase) {
			enableAutoRebase(repoConfig);
		} else {
			disableAutoRebase(repoConfig);
			appConfig.setString("fetch", null, "merge-nocommit", mode == PullMode.mergeCommit ? "false" : "true");
		}
	}

	/**
	 * Pushes the repository's rebase default into the user-level file and saves that file at once.
	 */
	public void refreshRebaseDefault() {
		writeRebaseDefault();
	}

	/**
	 * With no gui.encoding in the repository, seeds it from the callback's text encoding without
	 * echoing it back; it stays in memory until save.
	 */
	@Nullable
	public String getEncoding() {
		if (!hasKey(repoConfig, "gui", "encoding")) {
			String enc = callback.getTextEncoding();
			if (enc != null) {
				setEncoding(enc, false);
			}
		}
		return repoConfig.getString("gui", null, "encoding");
	}

	/**
	 * A null encoding removes the key; syncToAppConfig also hands the value to the callback.
	 */
	public void setEncoding(String encoding, boolean syncToAppConfig) {
		setOrUnset(repoConfig, "gui", null, "encoding", encoding);
		if (syncToAppConfig) {
			callback.setTextEncoding(encoding);
		}
	}

	public String getUserName() {
		// Only the repository layer counts here; the user-level name comes from getSystemUserName.
		if (!hasKey(repoConfig, "user", "name")) {
			return null;
		}
		return repoConfig.getString("user", null, "name");
	}

	public void setUserName(String name, boolean global) {
		setEntry("user", null, "name", name, global);
	}

	@Nullable
	public String getSystemUserName() {
		return systemConfig.getString("user", null, "name");
	}

	public String getUserEmail() {
		if (!hasKey(repoConfig, "user", "email")) {
			return null;
		}
		return repoConfig.getString("user", null, "email");
	}

	public void setUserEmail(String email, boolean global) {
		setEntry("user", null, "email", email, global);
	}

	@Nullable
	public String getSystemUserEmail() {
		return systemConfig.getString("user", null, "email");
	}

	/**
	 * readBoolean stores the callback default into the repository layer when the key is missing,
	 * so a later save persists it.
	 */
	public boolean isPruneDuringFetch() {
		return readBoolean(repoConfig, "gui", "pruneduringfetch", callback.isPruneObsoleteRemoteTrackingBranches());
	}

	public void setPruneDuringFetch(boolean prune) {
		writeBoolean(repoConfig, "gui", "pruneduringfetch", prune);
	}

	/**
	 * The three submodule flags live in the application file, each defaulting from the callback.
	 */
	public boolean isFetchAlwaysSubmodules() {
		return readBoolean(appConfig, "submodule", "fetchalways", callback.isSubmoduleFetchAlways());
	}

	public void setFetchAlwaysSubmodules(boolean always) {
		writeBoolean(appConfig, "submodule", "fetchalways", always);
	}

	public boolean isInitializeNewSubmodules() {
		return readBoolean(appConfig, "submodule", "initializenew", callback.isSubmoduleInitializeNew());
	}

	public void setInitializeNewSubmodules(boolean always) {
		writeBoolean(appConfig, "submodule", "initializenew", always);
	}

	public boolean isUpdateSubmodules() {
		return readBoolean(appConfig, "submodule", "update", callback.isSubmoduleUpdate());
	}

	public void setUpdateSubmodules(boolean always) {
		writeBoolean(appConfig, "submodule", "update", always);
	}

	/**
	 * Only true is written; false removes the key rather than storing false.
	 */
	public void setBranchRebase(@NotNull String branch, boolean rebase) {
		if (branch == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		setOrUnset(repoConfig, "branch", branch, "rebase", rebase ? "true" : null);
	}

	@SneakyThrows
	public void save(boolean propagateToCallback) throws ProcessException {
		try {
			repoConfig.save();
			appConfig.save();
			if (propagateToCallback) {
				writeRebaseDefault();
				callback.setPruneObsoleteRemoteTrackingBranches(isPruneDuringFetch());
				callback.setSubmoduleFetchAlways(isFetchAlwaysSubmodules());
				callback.setSubmoduleInitializeNew(isInitializeNewSubmodules());
				callback.setSubmoduleUpdate(isUpdateSubmodules());
			}
		} catch (IOException e) {
			throw new ProcessException(e);
		}
	}

	/**
	 * An explicit merge-nocommit wins: true gives merge, any other value mergeCommit. Without it
	 * the legacy fetch.pull decides: rebase or merge-commit map to mergeCommit, while merge or a
	 * missing or unknown value map to merge.
	 */
	public PullMode getDefaultMergeType() {
		String mergeNocommit = appConfig.getString("fetch", null, "merge-nocommit");
		if (mergeNocommit != null) {
			return "true".equals(mergeNocommit) ? PullMode.merge : PullMode.mergeCommit;
		}
		// fall back to the older "fetch.pull" setting
		String legacyPull = appConfig.getString("fetch", null, "pull");
		PullMode mode = (PullMode) EnumBase.parse(legacyPull, PullMode.class);
		return (mode != PullMode.rebase && mode != PullMode.mergeCommit) ? PullMode.merge : PullMode.mergeCommit;
	}

	@Nullable
	public RefName getRebaseFinishRef() {
		// Stored as the ref's full name; a missing key gives null.
		String ref = appConfig.getString("rebase", null, "finish-ref");
		return ref != null ? RefName.of(ref) : null;
	}

	public void setRebaseFinishRef(@Nullable RefName ref) {
		setOrUnset(appConfig, "rebase", null, "finish-ref", ref != null ? ref.getFullName() : null);
	}

	/**
	 * With allUsers and a non-null value, the value goes to the user-level file and the repository
	 * override is removed so it takes effect; a null value only touches the repository layer, even
	 * with allUsers.
	 */
	private void setEntry(String section, String subsection, String key, String value, boolean allUsers) {
		if (allUsers && value != null) {
			setOrUnset(systemConfig, section, subsection, key, value);
			setOrUnset(repoConfig, section, subsection, key, null);
		} else {
			setOrUnset(repoConfig, section, subsection, key, value);
		}
	}

	@SneakyThrows
	private void writeRebaseDefault() {
		// Null branch and upstream leave the repository autosetuprebase as the only input; a null
		// result keeps the user setting unchanged, yet the file is still saved.
		PullMode mode = resolveMergeType((RefName) null, (RefName) null);
		if (mode == PullMode.rebase) {
			enableAutoRebase(systemConfig);
		} else if (mode != null) {
			disableAutoRebase(systemConfig);
		}
		try {
			systemConfig.save();
		} catch (IOException e) {
			throw new ProcessException(e);
		}
	}

	private void disableAutoRebase(FileBasedConfig config) {
		config.setString("branch", null, "autosetuprebase", "never");
	}

	private void enableAutoRebase(FileBasedConfig config) {
		config.setString("branch", null, "autosetuprebase", "always");
	}

	private void setOrUnset(Config config, @NotNull String section, @Nullable String subsection, @NotNull String key, @Nullable String value) {
		if (section == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (key == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}
		if (value != null) {
			config.setString(section, subsection, key, value);
		} else {
			config.unset(section, subsection, key);
		}
	}

	private static void loadConfig(FileBasedConfig config) throws ProcessException {
		try {
			config.load();
		} catch (IOException | ConfigInvalidException e) {
			throw new ProcessException(e);
		}
	}

	private static boolean hasKey(Config config, String section, String key) {
		// Keys must be passed in lower case; they are matched against the names of the section
		// without subsection.
		Preconditions.assertTrue(key.equals(key.toLowerCase()));
		return config.getNames(section, null).contains(key);
	}

	/**
	 * Writes the default into the config when the key is absent, then reads it; a non-boolean
	 * value yields the default without being corrected.
	 */
	private static boolean readBoolean(Config config, String section, String key, boolean defaultVal) {
		if (!hasKey(config, section, key)) {
			config.setBoolean(section, null, key, defaultVal);
		}
		try {
			return config.getBoolean(section, key, defaultVal);
		} catch (IllegalArgumentException e) {
			return defaultVal;
		}
	}

	private static void writeBoolean(Config config, String section, String key, boolean value) {
		config.setBoolean(section, null, key, value);
	}
}
