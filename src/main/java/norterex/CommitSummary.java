/*
 * Builds immutable summaries from JGit RevCommit objects. fromCommit wraps the commit, tree and
 * parent ids. It hands the full message to splitMessage, which separates the user text from a
 * trailing metadata digest and caps its length, and it records author and committer. Summaries are
 * value objects whose equals and hashCode cover every field. indexById maps a collection of them
 * by commit id.
 */
package norterex;

import java.nio.charset.IllegalCharsetNameException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Immutable summary of a commit: ids, people, user message, split-off metadata digest, and
 * parents.
 */
public final class CommitSummary {

	public static final Logger2 LOG = LoggerFactory.getLogger("norterex.repository");
	/**
	 * Message cap read from config, limited to 0..Integer.MAX_VALUE with a default of 64 KiB
	 * (65536).
	 */
	private static final int MAX_MESSAGE_LENGTH = ConfigReader.getInt("log.maxCommitMessageLength", 0, Integer.MAX_VALUE, 64*1024);

	public static CommitSummary fromCommit(RevCommit commit, MetadataFormat digestFormat) {
		if (commit == null) {
			$Utils.throwArgumentNull(0);
		}

		// Commit and tree ids are wrapped into RevisionId values, so the summary holds no JGit
		// objects for them.
		RevisionId id = Shas.wrap(commit);

		RevisionId treeId = Shas.wrap(commit.getTree());

		List parentIds;
		// A commit with no parents gets a shared empty list instead of a new one.
		if (commit.getParents() == null
				|| commit.getParents().length == 0) {
			parentIds = Collections.emptyList();
		}
		else {
			// Keeps the parent order JGit reports, first parent first.
			parentIds = new ArrayList(commit.getParents().length);
			for (RevCommit parentCommit : commit.getParents()) {
				parentIds.add(Shas.wrap(parentCommit));
			}
		}

		String commitMessage;
		try {
			// Decoding uses the charset the commit declares. An illegal charset name throws, and
			// that case is handled below.
			commitMessage = commit.getFullMessage();
		}
		catch (IllegalCharsetNameException e) {
			LOG.error(e.getMessage(), e);
			// The fallback still carries the real ids and parents, so the commit keeps its place
			// in the graph. Its people are EMPTY and its digest is null.
			CommitSummary result = new CommitSummary(id, treeId, PersonInfo.EMPTY, PersonInfo.EMPTY, "Invalid commit: " + e.getMessage(), null, parentIds);
			if (result == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			}
			return result;
		}

		PersonIdent committerIdent = commit.getCommitterIdent();
		PersonIdent authorIdent = commit.getAuthorIdent();

		Pair pair = splitMessage(commitMessage, digestFormat);
		// The first and second of the pair are the user message and the digest from splitMessage.
		CommitSummary result = new CommitSummary(id, treeId, PersonInfo.fromIdentOrNull(authorIdent), PersonInfo.fromIdentOrNull(committerIdent), (String) pair.getFirst(), (String) pair.getSecond(), parentIds);
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return result;
	}

	/**
	 * Returns (user message, digest); the digest is null when there is no format or extraction
	 * fails.
	 */
	public static Pair splitMessage(String commitMessage, MetadataFormat digestFormat) {
		if (commitMessage == null) {
			$Utils.throwArgumentNull(0);
		}

		String userMessage = commitMessage;
		String digest = null;
		if (digestFormat != null) {
			try {
				// The format reads a normalized copy, but the digest below is cut from the raw
				// text.
				userMessage = digestFormat.extractMessage(MessageUtils.normalize(commitMessage, MessageUtils.defaultEncoding()));
				// The digest is whatever follows the user message in the raw text, so the
				// extracted message must be a prefix of it.
				digest = commitMessage.substring(userMessage.length());
			}
			catch (ConfigFormatException e) {
				// On a format error the raw message returns whole: this path skips the truncation
				// below.
				return new Pair(commitMessage, null);
			}
		}

		// Truncation keeps the result exactly at the cap: at 65536, 65522 chars plus the 14-char
		// marker. A cap below 14 makes substring throw.
		if (userMessage.length() > MAX_MESSAGE_LENGTH) {
			userMessage = userMessage.substring(0, MAX_MESSAGE_LENGTH - "...<truncated>".length()) + "...<truncated>";
		}

		return new Pair(userMessage, digest);
	}

	/**
	 * Keys by commit id; on a duplicate id the later commit replaces the earlier one.
	 */
	public static Map indexById(Collection commits) {
		// Values are typed as CommitSummary; any other element makes the cast in the loop throw
		// ClassCastException.
		Map result = new HashMap();
		for (Iterator iterator = commits.iterator(); iterator.hasNext(); ) {
			CommitSummary commit = (CommitSummary) iterator.next();
			result.put(commit.getId(), commit);
		}
		return result;
	}

	private final RevisionId id;

	private final RevisionId treeId;

	private final PersonInfo author;

	private final PersonInfo committer;

	private final String commitMessage;

	private final String metaData;

	private final List parents;

	public CommitSummary(RevisionId id, RevisionId treeId, PersonInfo author, PersonInfo committer, String commitMessage, String metaData, List parents) {
		if (id == null) {
			$Utils.throwArgumentNull(0);
		}
		if (treeId == null) {
			$Utils.throwArgumentNull(1);
		}
		if (commitMessage == null) {
			$Utils.throwArgumentNull(4);
		}
		if (parents == null) {
			$Utils.throwArgumentNull(6);
		}

		this.id = id;
		this.treeId = treeId;
		this.author = author;
		this.committer = committer;
		this.commitMessage = commitMessage;
		this.metaData = metaData;
		// Wraps the caller's list in an unmodifiable view, so later changes to that list still
		// show through.
		this.parents = Collections.unmodifiableList(parents);
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("CgCommitInfo");
		result.append("[id=").append(id);
		result.append(", parents=").append(parents);
		result.append(", commitMessage='").append(commitMessage).append('\'');
		result.append(", metaData='").append(metaData).append('\'');
		result.append(", committer=").append(committer);
		result.append(", author=").append(author);
		result.append(", treeId=").append(treeId);
		result.append(']');
		return result.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (o == null
				|| o.getClass() != getClass()) {
			return false;
		}

		CommitSummary that = (CommitSummary) o;
		// Author, committer and metaData may be null, so they go through ObjectUtil.equal. The
		// other fields are compared with equals directly.
		return this.id.equals(that.id)
				&& this.treeId.equals(that.treeId)
				&& ObjectUtil.equal(this.author, that.author)
				&& ObjectUtil.equal(this.committer, that.committer)
				&& ObjectUtil.equal(this.commitMessage, that.commitMessage)
				&& ObjectUtil.equal(this.metaData, that.metaData)
				&& this.parents.equals(that.parents);
	}

	@Override
	public int hashCode() {
		// XOR keeps equal objects at equal hashes. Identical parts cancel, though: when author and
		// committer are equal, their two hashes together add 0.
		return this.id.hashCode()
				^ this.treeId.hashCode()
				^ (author != null ? author.hashCode() : 0)
				^ (committer != null ? committer.hashCode() : 0)
				^ this.commitMessage.hashCode()
				^ (metaData != null ? metaData.hashCode() : 0)
				^ this.parents.hashCode();
	}

	public RevisionId getId() {
		RevisionId result = id;
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return result;
	}

	public RevisionId getTreeId() {
		return treeId;
	}

	@Nullable
	public String getAuthorName() {
		return author != null
		       ? author.getName()
		       : null;
	}

	@Nullable
	public String getAuthorEmail() {
		return author != null
		       ? author.getEmail()
		       : null;
	}

	@Nullable
	public Date getAuthorDate() {
		return author != null
		       ? author.getWhen()
		       : null;
	}

	@Nullable
	public String getCommitterName() {
		return committer != null
		       ? committer.getName()
		       : null;
	}

	@Nullable
	public String getCommitterEmail() {
		return committer != null
		       ? committer.getEmail()
		       : null;
	}

	@Nullable
	public Date getCommitterDate() {
		return committer != null
		       ? committer.getWhen()
		       : null;
	}

	public String getCommitMessage() {
		String result = commitMessage;
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return result;
	}

	/**
	 * Removes only one trailing "\n"; a "\r" or further newlines stay.
	 */
	public String getCommitMessageWithoutNewline() {
		if (commitMessage.endsWith("\n")) {
			String result = commitMessage.substring(0, commitMessage.length() - 1);
			if (result == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			}
			return result;
		}
		else
		{
			String result = commitMessage;
			if (result == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			}
			return result;
		}
	}

	@Nullable
	public String getMetaData() {
		return metaData;
	}

	@NotNull
	public String getSubject() {
		// The subject comes from CommitMessageShortener, applied to the stored message.
		String result = CommitMessageShortener.shorten(commitMessage);
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return result;
	}

	public List getParents() {
		// Callers get the read-only view made in the constructor; adding to it throws
		// UnsupportedOperationException.
		return parents;
	}

	@Nullable
	public PersonInfo getAuthor() {
		return author;
	}

	@Nullable
	public PersonInfo getCommitter() {
		return committer;
	}

}
