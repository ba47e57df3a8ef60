/*
 * Holds a pull request's refs, heads, notes and seven flags, all set once in the constructor and
 * read through getters; lists come back as unmodifiable views. Several flags are read under other
 * names. The DialogOptions methods isSpaced, hasColor, isItalic and isBold return approved,
 * closed, mergeable and draft. isReachable, isIntegrated, getTimestamp and getUpdated return the
 * same four flags.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Immutable snapshot of one pull request as shown in the UI, carrying its refs, head commits,
 * review notes and status flags.
 */
public class NotePullRequest implements DialogOptions {

	private final NoteId repository;
	private final RefName target;
	private final RefName source;
	private final RevisionId targetHead;
	private final List assignees;
	private final List heads;
	private final List reachableHeads;
	private final RevisionId sourceHead;
	private final List pullRequests;
	private final PersonInfo context;
	private final List reviews;
	private final boolean merged;
	private final boolean draft;
	private final boolean mergeable;
	private final boolean approved;
	private final boolean closed;
	private final boolean rebased;
	private final boolean locked;

	/**
	 * The argument order differs from the field order: sourceHead comes before targetHead, and the
	 * flags run merged, approved, closed, rebased, locked, mergeable, draft. Parameters of the
	 * same type can be swapped without a compile error.
	 */
	NotePullRequest(
		@NotNull NoteId repository,
		@NotNull RefName target,
		@NotNull RefName source,
		@NotNull List heads,
		@NotNull List reachableHeads,
		@NotNull RevisionId sourceHead,
		@NotNull RevisionId targetHead,
		@NotNull List pullRequests,
		@NotNull PersonInfo context,
		boolean merged,
		boolean approved,
		boolean closed,
		boolean rebased,
		boolean locked,
		boolean mergeable,
		boolean draft,
		@NotNull List reviews,
		@NotNull List assignees) {
		this.repository = repository;
		this.target = target;
		this.source = source;
		this.merged = merged;
		this.assignees = assignees;
		// Heads and reachable heads are copied, so later changes to the caller's lists don't show
		// here; the other lists are kept as passed.
		this.heads = new ArrayList(heads);
		this.reachableHeads = new ArrayList(reachableHeads);
		this.sourceHead = sourceHead;
		this.targetHead = targetHead;
		this.pullRequests = pullRequests;
		this.context = context;
		this.approved = approved;
		this.closed = closed;
		this.rebased = rebased;
		this.locked = locked;
		this.draft = draft;
		this.mergeable = mergeable;
		this.reviews = reviews;
	}

	@Override
	public boolean isSpaced() {
		return this.approved;
	}

	@Override
	public boolean hasColor() {
		return this.closed;
	}

	@Override
	public boolean isItalic() {
		return this.mergeable;
	}

	@Override
	public boolean isBold() {
		return this.draft;
	}

	@NotNull
	public RefName getTarget() {
		return this.target;
	}

	@NotNull
	public RefName getSource() {
		return this.source;
	}

	@NotNull
	public List getHeads() {
		// The view is over this object's own copy, so it never changes after construction.
		return Collections.unmodifiableList(this.heads);
	}

	@NotNull
	public List getReachableHeads() {
		return Collections.unmodifiableList(this.reachableHeads);
	}

	@NotNull
	public RevisionId getSourceHead() {
		return this.sourceHead;
	}

	@NotNull
	public RevisionId getTargetHead() {
		return this.targetHead;
	}

	/**
	 * The first entry counts as the pull request itself, so pullRequests must not be empty or this
	 * throws.
	 */
	@NotNull
	public NoteEntry getPullRequest() {
		return (NoteEntry) this.pullRequests.get(0);
	}

	@NotNull
	public List getPullRequests() {
		// A view over the caller's list, so changes the caller makes later show through it; the
		// same holds for reviews and assignees.
		return Collections.unmodifiableList(this.pullRequests);
	}

	/**
	 * Derived from the first pull request entry, not from the repository field stored in the
	 * constructor.
	 */
	@NotNull
	public NoteId getRepository() {
		return this.getPullRequest().getNoteId();
	}

	@NotNull
	public PersonInfo getContext() {
		return this.context;
	}

	@NotNull
	public List getReviews() {
		return Collections.unmodifiableList(this.reviews);
	}

	@NotNull
	public List getAssignees() {
		return Collections.unmodifiableList(this.assignees);
	}

	/**
	 * merged, rebased and locked are each read only through their own getter, unlike the other
	 * four flags.
	 */
	public boolean isMerged() {
		return this.merged;
	}

	public boolean isRebased() {
		return this.rebased;
	}

	public boolean isLocked() {
		return this.locked;
	}

	/**
	 * Whether the current user authored one of the request's notes (the approved flag that
	 * PullRequestIndex passes); a closed request stays listed while this holds.
	 */
	public boolean isReachable() {
		return this.approved;
	}

	/**
	 * Whether the current user is among the assignees of one of the notes (the closed flag).
	 */
	public boolean isIntegrated() {
		return this.closed;
	}

	/**
	 * Whether every note has author comments (the mergeable flag).
	 */
	public boolean getTimestamp() {
		return this.mergeable;
	}

	/**
	 * Whether every note has reviewer comments (the draft flag).
	 */
	public boolean getUpdated() {
		return this.draft;
	}
}
