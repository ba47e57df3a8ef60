/*
 * Holds the fields of a pull request note: the target branch, the merge commit heads, the heads
 * already reachable from newer ones, the recorded target and source heads, the assignees, the
 * closed flag and the integration commit. An instance is built either by create, for a request not
 * yet stored, or from an existing note, whose headers readFields parses in the constructor. from
 * then drops any note that lacks a required field. Setters change the fields in memory, and toMap
 * turns them back into headers for the service to write, added to the headers produced by the base
 * class.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Pull request data stored as headers of a review note; readFields and toMap must stay in step on
 * header names and formats.
 */
public class NotePullRequestInfo extends ReviewCommentBase {

	/**
	 * Assignees are kept as the header's strings, and heads and reachableHeads hold RevisionId
	 * values; the casts in toMap depend on these element types.
	 */
	private final List assignees = new ArrayList();
	private final List heads = new ArrayList();
	private final List reachableHeads = new ArrayList();
	/**
	 * Null only for instances built by create, which have no stored note yet, so getPullRequest
	 * fails its check on them.
	 */
	private final NoteEntry pullRequest;
	private RefName target;
	private RevisionId targetHead;
	private RevisionId sourceHead;
	private boolean closed;
	private RevisionId integrationCommit;

	public static NotePullRequestInfo create(
		@NotNull RefName target,
		@NotNull RevisionId head,
		@NotNull RevisionId targetHead,
		@NotNull RevisionId sourceHead,
		@NotNull PersonInfo createdBy) {
		// The base constructor receives null here, so the creator is set explicitly afterwards.
		NotePullRequestInfo info;
		(info = new NotePullRequestInfo(null)).setCreated(createdBy);
		info.target = target;
		info.heads.add(head);
		info.targetHead = targetHead;
		info.sourceHead = sourceHead;
		return info;
	}

	@Nullable
	public static NotePullRequestInfo from(
		@NotNull NoteEntry pullRequest) {
		// Entries without a ref are not pull requests.
		if (pullRequest.getSelector().getRef() == null) {
			return null;
		} else {
			NotePullRequestInfo info;
			// Creator, target, at least one head and both head ids are required; anything missing
			// is logged and yields null.
			if ((info = new NotePullRequestInfo(pullRequest)).hasCreated() && info.target != null && !info.heads.isEmpty() && info.targetHead != null
					&& info.sourceHead != null) {
				return info;
			}
			log.debug("Illegal pull request: " + pullRequest.getNoteId());
			return null;
		}
	}

	@NotNull
	public static NotePullRequestInfo fromOrThrow(
		@NotNull NoteEntry pullRequest) {
		// Turns a null from from into a check failure, for callers that already hold an entry they
		// treat as a valid pull request note.
		return (NotePullRequestInfo) Preconditions.checkNotNull(from(pullRequest));
	}

	private NotePullRequestInfo(
		@Nullable NoteEntry pullRequest) {
		// Properties are read only when a note exists; otherwise all fields stay at their
		// defaults.
		super(pullRequest != null ? pullRequest.getNote() : null);
		this.pullRequest = pullRequest;
		HeaderedRecord properties = pullRequest != null ? pullRequest.getNote() : null;
		if (properties != null) {
			this.readFields(properties);
		}

	}

	@Override
	@NotNull
	public Map toMap() {
		Map map = super.toMap();
		// Assumes target, targetHead and sourceHead are set, which create and from both ensure.
		map.put("target", this.target.getFullName());
		// Heads are written as SHA strings in list order, so readFields restores the same order.
		List headShas = new ArrayList();
		Iterator it = this.heads.iterator();

		while (it.hasNext()) {
			RevisionId head = (RevisionId) it.next();
			headShas.add(head.getSha());
		}

		List reachableShas = new ArrayList();
		it = this.reachableHeads.iterator();

		while (it.hasNext()) {
			RevisionId head = (RevisionId) it.next();
			reachableShas.add(head.getSha());
		}

		// Empty head lists give null, as join returns null for no items.
		map.put("heads", join(headShas));
		map.put("heads-reachable", join(reachableShas));
		map.put("target-head", this.targetHead.getSha());
		map.put("source-head", this.sourceHead.getSha());
		map.put("assignees", join(this.assignees));
		// closed is written only when true, and readFields treats a missing header as false.
		if (this.closed) {
			map.put("closed", "true");
		}

		if (this.integrationCommit != null) {
			map.put("integration-commit", this.integrationCommit.getSha());
		}

		return map;
	}

	@NotNull
	public RefName getTarget() {
		return this.target;
	}

	@NotNull
	public List getHeads() {
		// Read-only views of the live lists: later setHeads or readFields changes show through
		// them, but callers cannot modify the lists.
		return Collections.unmodifiableList(this.heads);
	}

	public List getReachableHeads() {
		return Collections.unmodifiableList(this.reachableHeads);
	}

	@NotNull
	public RevisionId getTargetHead() {
		return this.targetHead;
	}

	@NotNull
	public RevisionId getSourceHead() {
		return this.sourceHead;
	}

	public void setSourceHead(
		@NotNull RevisionId sourceHead) {
		this.sourceHead = sourceHead;
	}

	@NotNull
	public List getAssignees() {
		return Collections.unmodifiableList(this.assignees);
	}

	public void addAssignees(
		@NotNull List assignees) {
		// Delegates to CollectionSorter.copyInto with the existing list as destination; unlike
		// setHeads, this method does not clear the list itself first.
		CollectionSorter.copyInto(this.assignees, assignees);
	}

	/**
	 * Replaces the whole list; neither this setter nor setReachableHeads checks for overlap with
	 * the other list.
	 */
	public void setHeads(
		@NotNull Collection heads) {
		this.heads.clear();
		this.heads.addAll(heads);
	}

	public void setReachableHeads(
		@NotNull Collection reachableHeads) {
		this.reachableHeads.clear();
		this.reachableHeads.addAll(reachableHeads);
	}

	public boolean isClosed() {
		return this.closed;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	public void setIntegrationCommit(RevisionId integrationCommit) {
		this.integrationCommit = integrationCommit;
	}

	@NotNull
	NoteEntry getPullRequest() {
		// Only an instance read through from holds an entry, so an instance from create fails this
		// check.
		return (NoteEntry) Preconditions.checkNotNull(this.pullRequest);
	}

	private void readFields(
		@NotNull HeaderedRecord properties) {
		String target;
		target = properties.getHeader("target");
		// An invalid or missing target becomes null, which makes from reject the note.
		this.target = target != null && RefName.isValidName(target) ? RefName.of(target) : null;
		// The heads header is split at spaces, semicolons or commas like the assignees, although
		// toMap writes it comma separated.
		Iterator iterator = parseIdentity(properties.getHeader("heads")).iterator();

		String name;
		RevisionId id;
		while (iterator.hasNext()) {
			name = (String) iterator.next();
			// Entries that are not valid SHAs are skipped quietly rather than failing the whole
			// note.
			id = name != null && Shas.isSha(name) ? Shas.parse(name) : null;
			if (id != null) {
				this.heads.add(id);
			}
		}

		iterator = parseIdentity(properties.getHeader("heads-reachable")).iterator();

		while (iterator.hasNext()) {
			name = (String) iterator.next();
			id = name != null && Shas.isSha(name) ? Shas.parse(name) : null;
			if (id != null) {
				this.reachableHeads.add(id);
			}
		}

		target = properties.getHeader("target-head");
		// An invalid target-head or source-head value is not logged here; from rejects the note
		// because the field stays null.
		this.targetHead = target != null && Shas.isSha(target) ? Shas.parse(target) : null;
		target = properties.getHeader("source-head");
		this.sourceHead = target != null && Shas.isSha(target) ? Shas.parse(target) : null;
		// Cleared first so a repeated read replaces the assignees instead of adding to them.
		this.assignees.clear();
		this.assignees.addAll(parseIdentity(properties.getHeader("assignees")));
		// Any value other than exactly "true", including "TRUE" or a missing header, reads as not
		// closed.
		this.closed = "true".equals(properties.getHeader("closed"));
		target = properties.getHeader("integration-commit");
		// The integration commit is optional, so an invalid value just leaves it null and does not
		// make from reject the note.
		this.integrationCommit = target != null && Shas.isSha(target) ? Shas.parse(target) : null;
	}

	// Splits a header value at spaces, semicolons and commas
	@NotNull
	private static List parseIdentity(
		@Nullable String authors) {
		if (authors == null) {
			return Collections.emptyList();
		}
		// For example "a, b;c" gives a, b and c; empty pieces are not kept.
		return new ArrayList(Strings.split(authors, " ;,", false));
	}

	// Joins the items with commas, or returns null for an empty list
	@Nullable
	private static String join(
		@NotNull List items) {
		// For example, items a and b give "a,b" with no trailing comma, because the separator is
		// added only when another item follows.
		StringBuilder builder = new StringBuilder();
		Iterator iterator = items.iterator();

		while (iterator.hasNext()) {
			String item = (String) iterator.next();
			builder.append(item);
			if (iterator.hasNext()) {
				builder.append(",");
			}
		}

		// Returning null lets toMap treat an empty list like an absent value.
		return builder.length() > 0 ? builder.toString() : null;
	}
}
