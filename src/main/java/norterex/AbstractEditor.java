/*
 * Gives every DeltaEditor callback an empty body, so a subclass overrides only the events it
 * handles and inherits no-ops for the rest. Nothing is stored and no call order is checked here,
 * and each method ignores its arguments.
 */
package norterex;

import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNCommitInfo;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.io.diff.SVNDiffWindow;

public abstract class AbstractEditor implements DeltaEditor {
	@Override
	public void openRoot(long revision) {
	}

	@Override
	public void absentDir(@NotNull String path) {
	}

	@Override
	public void absentFile(@NotNull String path) {
	}

	@Override
	public void abortEdit() {
	}

	@Override
	public void startDirectory(@NotNull BranchBinding parent, String directoryPath, long revision) {
	}

	@Override
	public void enterDirectory(@NotNull BranchBinding parent, long revision) {
	}

	@Override
	public void resetState() {
	}

	@Override
	public void removeEntry(@NotNull BranchBinding node) {
	}

	@Override
	public void targetRevision(long revision) {
	}

	@Override
	public void deleteEntry(@NotNull String path, long revision) {
	}

	@Override
	public void addDir(@NotNull String path, @Nullable String copyFromPath, long revision) {
	}

	@Override
	public void openDir(@NotNull String path, long revision) {
	}

	@Override
	public void changeDirProperty(@NotNull String name, @Nullable SVNPropertyValue value) {
	}

	@Override
	public void closeDir() {
	}

	@Override
	public void addFile(@NotNull String path, @Nullable String copyFromPath, long revision) {
	}

	@Override
	public void openFile(@NotNull String path, long revision) {
	}

	@Override
	public void changeFileProperty(@NotNull String path, @NotNull String propertyName, @Nullable SVNPropertyValue propertyValue) {
	}

	/**
	 * The checked exception is declared so overriding editors may throw it, but this default body
	 * throws nothing.
	 */
	@Override
	public void closeFile(@NotNull String path, @Nullable String textChecksum) throws DcommitFailureException {
	}

	@Override
	@Nullable
	public SVNCommitInfo closeEdit() {
		// A caller of an editor that does not override this gets null and no commit info.
		return null;
	}

	@Override
	public void applyTextDelta(@NotNull String path, @Nullable String baseChecksum) {
	}

	@Override
	@Nullable
	public OutputStream textDeltaChunk(@NotNull String path, @NotNull SVNDiffWindow diffWindow) {
		// A caller that writes delta data gets null instead of a stream unless the subclass
		// overrides this.
		return null;
	}

	@Override
	public void textDeltaEnd(@NotNull String path) {
	}

	@Override
	public void release() {
	}
}
