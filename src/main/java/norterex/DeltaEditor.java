/*
 * Combines the standard SVN delta editor calls with branch-level events. The branch calls frame
 * the plain ones: startDirectory or enterDirectory opens a branch directory, the plain calls edit
 * paths inside it, and resetState closes it again. removeEntry drops a whole branch, and release
 * ends the drive.
 */
package norterex;

import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNCommitInfo;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.io.diff.SVNDiffWindow;

/**
 * Receives one drive of an SVN delta edit, as a plain SVN editor does, together with the branch
 * events of the branch bindings the edited paths fall in: a branch directory added or entered,
 * its scope closed, a branch removed, and the release at the end of the drive.
 */
public interface DeltaEditor {
	/** A branch directory is added, copied from copyFromPath at copyFromRevision if given. */
	void startDirectory(@NotNull BranchBinding binding, @Nullable String copyFromPath, long copyFromRevision);

	/** An existing branch directory is entered at revision. */
	void enterDirectory(@NotNull BranchBinding binding, long revision);

	/** The current branch directory is closed; its state is dropped. */
	void resetState();

	/** A whole branch is deleted. */
	void removeEntry(@NotNull BranchBinding binding);

	/** The drive is over; resources held for it are freed. */
	void release();

	/**
	 * The plain SVN editor calls follow from here, with SVNKit's parameter meanings. Only the
	 * close calls can report a failed commit.
	 */
	void targetRevision(long revision);

	void openRoot(long revision);

	void deleteEntry(@NotNull String path, long revision);

	void absentDir(@NotNull String path);

	void absentFile(@NotNull String path);

	void addDir(@NotNull String path, @Nullable String copyFromPath, long copyFromRevision);

	void openDir(@NotNull String path, long revision);

	void changeDirProperty(@NotNull String name, @Nullable SVNPropertyValue value);

	void closeDir() throws DcommitFailureException;

	void addFile(@NotNull String path, @Nullable String copyFromPath, long copyFromRevision);

	void openFile(@NotNull String path, long revision);

	void changeFileProperty(@NotNull String path, @NotNull String propertyName, @Nullable SVNPropertyValue propertyValue);

	void closeFile(@NotNull String path, @Nullable String textChecksum) throws DcommitFailureException;

	/**
	 * Returns the commit info, or null when there is none.
	 */
	@Nullable
	SVNCommitInfo closeEdit() throws DcommitFailureException;

	void abortEdit();

	void applyTextDelta(@NotNull String path, @Nullable String baseChecksum);

	/**
	 * Returns the stream that takes the window's new data, or null.
	 */
	@Nullable
	OutputStream textDeltaChunk(@NotNull String path, @NotNull SVNDiffWindow diffWindow);

	void textDeltaEnd(@NotNull String path);
}
