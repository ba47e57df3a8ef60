/*
 * Reads and writes the target-head and kind headers on top of the data ReviewCommentBase keeps. An
 * instance comes either from a note, through from or findIfAllowed, which reject incomplete notes,
 * or from of, which builds one for a new comment. toMap turns either kind back into headers.
 */
package norterex;

import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Review data of a pull request comment, stored as headers of a note attached to the pull
 * request's note: who wrote it, the target head it was written against and its verdict, if any.
 */
public class PullRequestCommentData extends ReviewCommentBase {

	private RevisionId targetHead;
	private CommentKind kind;

	private PullRequestCommentData(@Nullable HeaderedRecord note) {
		super(note);
		if (note != null) {
			String head = note.getHeader("target-head");
			// A header that is not a valid SHA counts as missing, which makes from reject the
			// note.
			this.targetHead = head != null && Shas.isSha(head) ? Shas.parse(head) : null;
			String kind = note.getHeader("kind");
			try {
				this.kind = kind != null ? CommentKind.valueOf(kind) : null;
			} catch (IllegalArgumentException e) {
				// An unknown kind name is logged and leaves the kind null, the same as having no
				// verdict.
				log.debug("Unknown comment kind: " + kind);
			}
		}
	}

	@NotNull
	public static PullRequestCommentData of(@NotNull PersonInfo author, @NotNull RevisionId targetHead, @Nullable CommentKind kind) {
		PullRequestCommentData data = new PullRequestCommentData(null);
		data.setCreated(author);
		data.targetHead = targetHead;
		data.kind = kind;
		return data;
	}

	/**
	 * The comment data of a note that is attached to another note, or null when the note is no
	 * such comment.
	 */
	@Nullable
	public static PullRequestCommentData from(@NotNull NoteEntry entry) {
		// Only notes whose selector names another note qualify.
		if (entry.getSelector().getNoteId() == null) {
			return null;
		}
		PullRequestCommentData data = new PullRequestCommentData(entry.getNote());
		// Both the author data and a valid target head are required.
		return data.hasCreated() && data.targetHead != null ? data : null;
	}

	/**
	 * The comment data of a note that is attached to one of the given note ids, else null.
	 */
	@Nullable
	public static PullRequestCommentData findIfAllowed(@NotNull NoteEntry entry, @NotNull Set allowedIds) {
		NoteId parent = entry.getSelector().getNoteId();
		return parent != null && allowedIds.contains(parent) ? from(entry) : null;
	}

	@Override
	@NotNull
	public Map toMap() {
		Map map = super.toMap();
		// targetHead is set on every instance that of and from hand out; kind is written only when
		// it is set.
		map.put("target-head", targetHead.getSha());
		if (kind != null) {
			map.put("kind", kind.name());
		}
		return map;
	}

	public String getEmail() {
		return getCreated().getEmail();
	}

	@NotNull
	public RevisionId getTargetHead() {
		return targetHead;
	}

	@Nullable
	public CommentKind getKind() {
		return kind;
	}
}
