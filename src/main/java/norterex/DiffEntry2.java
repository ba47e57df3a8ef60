/*
 * Immutable record of one path's change between a parent revision and a target revision, built by
 * TreeWalker and handed to a DiffConsumer. The from revision is null when the entry is reported as
 * added with no parent, and renameInfo is set only when the path was matched as a rename or copy
 * target.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DiffEntry2 {
	private final @Nullable RevisionId from;
	private final @NotNull RevisionId to;
	private final @NotNull FilePath path;
	/**
	 * The path bytes are kept exactly as passed, not copied, and no getter returns them.
	 */
	private final byte @NotNull [] rawPath;
	private final @NotNull EntryType fileMode;
	private final @NotNull ChangeType status;
	private final @Nullable RenameInfo renameInfo;

	public DiffEntry2(
			@Nullable RevisionId from,
			@NotNull RevisionId to,
			@NotNull FilePath path,
			byte @NotNull [] rawPath,
			EntryType fileMode,
			@NotNull ChangeType status,
			@Nullable RenameInfo renameInfo) {
		this.from = from;
		this.to = to;
		this.path = path;
		this.rawPath = rawPath;
		this.fileMode = fileMode;
		this.status = status;
		this.renameInfo = renameInfo;
	}

	@Override
	public String toString() {
		// Joins path, status, from and to with " '" between them; when from is null it prints as
		// "null".
		final StringBuilder builder = new StringBuilder();
		builder.append(path);
		builder.append(" '");
		builder.append(status);
		builder.append(" '");
		builder.append(from);
		builder.append(" '");
		builder.append(to);
		return builder.toString();
	}

	@NotNull
	public ChangeType getStatus() {
		return status;
	}

	@NotNull
	public FilePath getPath() {
		return path;
	}

	@NotNull
	public EntryType getFileMode() {
		return fileMode;
	}

	@Nullable
	public RevisionId getFrom() {
		return from;
	}

	@NotNull
	public RevisionId getTo() {
		return to;
	}

	@Nullable
	public RenameInfo getRenameInfo() {
		return renameInfo;
	}
}
