/*
 * Pairs a note entry that parses as pull request comment data with the target head the caller
 * currently knows. Instances come only from create, which returns null when the note holds no
 * comment data. The text is the note's own content, while the kind and source head come from the
 * parsed data.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A review comment on a pull request, read from its note; it is outdated when it was written
 * against another target head than the one the user knows now.
 */
public class NotePullRequestComment {

	private final NoteEntry noteEntry;
	private final PullRequestCommentData comment;
	/**
	 * Null when the caller knows no target head, and isOutdated then always returns false.
	 */
	private final RevisionId knownTargetHead;

	private NotePullRequestComment(@NotNull NoteEntry noteEntry, @NotNull PullRequestCommentData comment, @Nullable RevisionId knownTargetHead) {
		this.noteEntry = noteEntry;
		this.comment = comment;
		this.knownTargetHead = knownTargetHead;
	}

	/**
	 * The comment of the note, or null when the note is no pull request comment.
	 */
	@Nullable
	public static NotePullRequestComment create(@NotNull NoteEntry noteEntry, @Nullable RevisionId knownTargetHead) {
		PullRequestCommentData comment = PullRequestCommentData.from(noteEntry);
		return comment != null ? new NotePullRequestComment(noteEntry, comment, knownTargetHead) : null;
	}

	@NotNull
	public NoteEntry getNoteEntry() {
		return noteEntry;
	}

	/** The id of the pull request note this comment is attached to. */
	@NotNull
	public NoteId getPullRequestId() {
		return noteEntry.getSelector().getNoteId();
	}

	@NotNull
	public PullRequestCommentData getComment() {
		return comment;
	}

	@Nullable
	public CommentKind getKind() {
		return comment.getKind();
	}

	/** The target head the comment was written against. */
	@NotNull
	public RevisionId getSource() {
		return comment.getTargetHead();
	}

	@NotNull
	public String getText() {
		return noteEntry.getNote().getContent();
	}

	public boolean isOutdated() {
		// For example, a comment written against head A is outdated once the known head is B, but
		// is never outdated when no head is known.
		return knownTargetHead != null && !knownTargetHead.equals(getSource());
	}
}
