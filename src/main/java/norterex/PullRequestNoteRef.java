/*
 * Links a comment note to its pull request note by a note id kept in a header. ofPullRequest
 * builds a link from a known id, ofComment reads one back from a note's record, and toMap turns
 * the link into the header map to store.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reference from a comment note to the pull request note it belongs to, stored under the
 * "pull-request" header.
 */
class PullRequestNoteRef
{
	private static final Logger2 COMMENT_LOG = LoggerFactory.getLogger("norterex.review.comment");
	private NoteId pullRequest;

	@NotNull
	public static PullRequestNoteRef ofPullRequest(@NotNull final NoteId pullRequestNote) {
		// Passing null skips loadFrom, so the id set next is the only state.
		final var ref = new PullRequestNoteRef(null);
		ref.pullRequest = pullRequestNote;
		return ref;
	}

	@Nullable
	public static PullRequestNoteRef ofComment(@NotNull final NoteEntry note) {
		final RevisionSelector selector = note.getSelector();
		// A note whose selector has no note id is not treated as a comment, so no link is read.
		if (selector.getNoteId() == null) {
			return null;
		}

		final var record = note.getNote();
		final var ref = new PullRequestNoteRef(record);
		if (ref.pullRequest == null) {
			return null;
		}
		return ref;
	}

	private PullRequestNoteRef(@Nullable final HeaderedRecord record) {
		if (record != null) {
			loadFrom(record);
		}
	}

	@NotNull
	public Map toMap() {
		final var result = new HashMap<String, String>();
		// Reads pullRequest without a check; ofComment never returns a link without it, and
		// ofPullRequest takes a non-null id.
		result.put("pull-request", pullRequest.getId());
		return result;
	}

	@NotNull
	public NoteId getPullRequest() {
		return pullRequest;
	}

	private void loadFrom(@NotNull final HeaderedRecord record) {
		final String pullRequestText = record.getHeader("pull-request");
		// A missing header leaves the field null rather than failing here; ofComment turns that
		// into a null result.
		pullRequest = pullRequestText != null ? NoteId.parse(pullRequestText) : null;
	}
}
