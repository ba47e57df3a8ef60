/*
 * Adapts a JGit StoredConfig to the ConfigStore interface that the bridge reads and writes
 * through. The generic get, set and unset calls go straight to the in-memory config. getEntries
 * builds an SvnRemoteConfig for each subsection of the two remote sections, and each of those
 * reads back through this same store. The tracking setters write the branch keys and then call
 * save, while all other edits stay in memory until save runs. getFile exposes the backing file
 * when there is one.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The git config of an SVN bridge workspace: its SVN remotes (sections "svn-git-remote" and
 * "svn-remote"), the SVN tracking of local branches ("branch.NAME.svn-remote" and
 * "branch.NAME.svn-merge") and the program's own flags. Changes are kept until {@link #save()},
 * except tracking changes, which are saved at once.
 */
public final class SvnRemoteConfigStore implements ConfigStore {
	/**
	 * getEntries scans these sections in this order; hidden-remote is not among them, so
	 * getEntries never returns remotes from that section.
	 */
	private static final String[] REMOTE_SECTIONS = {"svn-git-remote", "svn-remote"};

	@NotNull
	private final EolConverter repository;
	@NotNull
	private final StoredConfig config;

	public SvnRemoteConfigStore(@NotNull EolConverter repository, @NotNull StoredConfig config) {
		this.repository = repository;
		this.config = config;
	}

	/**
	 * The SVN remotes that the config names, each read from its section.
	 */
	@NotNull
	@SneakyThrows
	public List<SvnRemoteConfig> getEntries() {
		// Remotes from svn-git-remote come first, then those from svn-remote, each in the config's
		// subsection order. A remote without a url makes the SvnRemoteConfig constructor throw,
		// and SneakyThrows passes that on unchecked.
		List<SvnRemoteConfig> entries = new ArrayList<>();
		for (String section : REMOTE_SECTIONS) {
			for (Object name : getSubsectionNames(section)) {
				// The cast is needed because getSubsectionNames returns a raw Set.
				entries.add(new SvnRemoteConfig(repository, new RemoteName((String)name), this, section, false));
			}
		}
		return entries;
	}

	public boolean getBoolean(@NotNull String section, @NotNull String name, boolean defaultValue) {
		// Reads from the section itself, never from a subsection.
		return config.getBoolean(section, null, name, defaultValue);
	}

	public void setValue(@NotNull String section, @Nullable String subsection, @NotNull String name, boolean value) {
		config.setBoolean(section, subsection, name, value);
	}

	@SneakyThrows
	public void save() {
		config.save();
	}

	@Nullable
	public BranchName getUpstreamBranch(@NotNull BranchName branch) {
		// The branch's short name is the subsection, so branch main is read from
		// branch.main.svn-merge.
		String merge = config.getString("branch", branch.getRefName().getShortName(), "svn-merge");
		return merge != null ? BranchName.of(merge) : null;
	}

	@Nullable
	public RemoteName getUpstreamRemote(@NotNull BranchName branch) {
		String remote = config.getString("branch", branch.getRefName().getShortName(), "svn-remote");
		return remote != null ? new RemoteName(remote) : null;
	}

	public void setTracking(@NotNull BranchName branch, @NotNull RemoteName remote, @NotNull GitRef gitRef) {
		String name = branch.getRefName().getShortName();
		config.setString("branch", name, "svn-remote", remote.getName());
		config.setString("branch", name, "svn-merge", gitRef.name());
		// Saving at once here differs from set and unset, whose changes wait for an explicit save.
		save();
	}

	public void clearTracking(@NotNull BranchName branch) {
		String name = branch.getRefName().getShortName();
		config.unset("branch", name, "svn-remote");
		config.unset("branch", name, "svn-merge");
		// and git's own tracking of the branch, which Stop Tracking clears for a plain remote
		config.unset("branch", name, "remote");
		config.unset("branch", name, "merge");
		// save writes the whole config, so any other pending edits are written to disk along with
		// the cleared keys.
		save();
	}

	public void removeTracking(@NotNull BranchName branch) {
		clearTracking(branch);
	}

	@Nullable
	@Override
	public String get(@NotNull String section, @Nullable String subsection, @NotNull String name) {
		return config.getString(section, subsection, name);
	}

	@Override
	public void set(@NotNull String section, @Nullable String subsection, @NotNull String name, @Nullable String value) {
		// A null value removes the key instead of storing it; this is how absent branch bindings
		// are written.
		if (value == null) {
			config.unset(section, subsection, name);
		} else {
			config.setString(section, subsection, name, value);
		}
	}

	@Override
	public void unset(@NotNull String section, @Nullable String subsection, @NotNull String name) {
		config.unset(section, subsection, name);
	}

	@NotNull
	@Override
	public Set getSubsectionNames(@NotNull String section) {
		// Copying into a LinkedHashSet keeps JGit's subsection order and hands callers their own
		// set.
		return new LinkedHashSet<>(config.getSubsections(section));
	}

	@Override
	public void removeSection(@NotNull String section, @Nullable String subsection) {
		config.unsetSection(section, subsection);
	}

	@Nullable
	@Override
	public File getFile() {
		// Only a file-based config has a file; any other StoredConfig gives null.
		return config instanceof FileBasedConfig ? ((FileBasedConfig)config).getFile() : null;
	}
}
