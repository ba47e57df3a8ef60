package norterex;

import java.io.File;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Told what a clone source check found: a remote Git repository with its refs, a local Git
 * directory with its refs, an URL that answered, or a mapped clone source. The clone wizard and
 * the add-submodule dialog go on from there.
 */
public interface CloneDialogCallback {

	/**
	 * The remote Git repository at the URL answered with these branches and tags.
	 */
	void startClone(@NotNull RemoteUrl url, @NotNull Collection<RefName> refs) throws ProcessException;

	/**
	 * The local directory is a Git repository with these branches and tags.
	 */
	void importFiles(@NotNull File directory, @NotNull List<RefName> refs);

	/**
	 * The repository at the URL answered.
	 */
	void onRepository(@Nullable RemoteUrl url);

	/**
	 * A clone source with its ref and branch layout was chosen.
	 */
	void cloneFromSource(@NotNull CloneSource source);
}
