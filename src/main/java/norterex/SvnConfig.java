/*
 * Wraps one JGit FileBasedConfig bound to the file given at construction. load reads the file, the
 * get, set, unset and removeSection methods work only on the in-memory copy, and save writes that
 * copy back to the same file.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import lombok.SneakyThrows;
import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The SVN config of a bridge workspace, kept in its own file in git's config format: its SVN
 * remotes stand in the "svn-remote" sections. Changes are kept until {@link #save()}.
 */
public final class SvnConfig implements ConfigStore {
	@NotNull
	private final FileBasedConfig config;

	public SvnConfig(@NotNull File file) {
		config = new FileBasedConfig(file, FS.DETECTED);
	}

	/**
	 * Reads the file again; a missing file gives an empty config.
	 */
	public void load() throws ConfigFormatException {
		try {
			config.load();
		} catch (IOException | ConfigInvalidException e) {
			// Both read failures and a malformed file surface as ConfigFormatException, which
			// carries the original cause.
			throw new ConfigFormatException(e.getMessage(), e);
		}
	}

	/**
	 * Lombok's SneakyThrows lets an IOException from writing pass out unchecked, with no throws
	 * clause.
	 */
	@SneakyThrows
	public void save() {
		config.save();
	}

	@Nullable
	@Override
	public String get(@NotNull String section, @Nullable String subsection, @NotNull String name) {
		return config.getString(section, subsection, name);
	}

	@Override
	public void set(@NotNull String section, @Nullable String subsection, @NotNull String name, @Nullable String value) {
		// A null value removes the key, so set with null behaves like unset.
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
		// Copies the names into a new set, keeping their order. Changing the returned set does not
		// change the config.
		return new LinkedHashSet<>(config.getSubsections(section));
	}

	@Override
	public void removeSection(@NotNull String section, @Nullable String subsection) {
		config.unsetSection(section, subsection);
	}

	@Nullable
	@Override
	public File getFile() {
		return config.getFile();
	}
}
