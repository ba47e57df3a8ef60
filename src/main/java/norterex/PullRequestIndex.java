/*
 * Builds a lookup of pull requests from review notes and remote branch refs, then answers queries
 * over it. create indexes comment notes by pull request id and remote commits by branch, and
 * groups pull request notes by (branch, target). It then calls buildPullRequest once for all open
 * notes of a group and once per note id among the closed ones. Open results go into a map keyed by
 * that pair and closed ones into a separate per-key index. getPullRequest reads only the map,
 * while findByHead and getAll include closed ones on request; neither collection is changed after
 * construction.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import lombok.SneakyThrows;

public class PullRequestIndex
{

	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.review.pullRequest");

	/**
	 * Open pull requests keyed by Pair(branch, target). Each key holds one value, because all open
	 * notes of a group fold into one pull request.
	 */
	private final Map pullRequests;

	/**
	 * Closed pull requests under the same Pair keys. A key can hold several, one per distinct note
	 * id among its closed notes.
	 */
	private final UserIndex extraPullRequests;

	/**
	 * currentUser is not checked. When it is null, no pull request is flagged as authored by or
	 * assigned to the user.
	 */
	public static PullRequestIndex create(Collection notes, PersonInfo currentUser, Collection branchRefsRemote, final LocalRepository2 repository)
	{
		if (notes == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (branchRefsRemote == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		if (repository == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}

		// read review comments
		UserIndex remoteComments = UserIndex.create();
		for (NoteEntry noteEntry : (Collection<NoteEntry>) notes)
		{
			// Comment notes are keyed by the pull request id they refer to. Entries for which
			// create returns null are skipped.
			NotePullRequestComment comment = NotePullRequestComment.create(noteEntry, null);
			if (comment == null)
			{
				continue;
			}
			remoteComments.put(comment.getPullRequestId(), noteEntry);
		}

		// collect remote references
		UserIndex remoteRefs = UserIndex.create();
		for (RefTarget remoteRef : (Collection<RefTarget>) branchRefsRemote)
		{
			RefName ref = remoteRef.getRef();
			if (ref.isRemoteBranch())
			{
				// remote branches are keyed by their plain branch name
				ref = RefName.branch(ref.getBranchName());
			}
			// A remote ref and a local ref for the same branch name land on one key, so a branch
			// can collect several commit ids.
			remoteRefs.put(ref, remoteRef.getCommitId());
		}

		// read pull request infos
		UserIndex remoteReviews = UserIndex.create();
		for (NoteEntry noteEntry : (Collection<NoteEntry>) notes)
		{
			// Entries that are not pull request infos, or whose selector has no ref, are left out
			// of the grouping.
			NotePullRequestInfo reviewNote = NotePullRequestInfo.from(noteEntry);
			if (reviewNote == null)
			{
				continue;
			}

			RefName noteBranch = noteEntry.getSelector().getRef();
			if (noteBranch == null)
			{
				continue;
			}

			// The key pairs the note's own branch with its target. getPullRequest later builds the
			// same Pair to look up the result.
			remoteReviews.put(new Pair(noteBranch, reviewNote.getTarget()), reviewNote);
		}

		// group by branch/target
		final Map result = new HashMap();
		final UserIndex extraPullRequests = UserIndex.create();

		final Set<Pair> keys = remoteReviews.keys();
		for (Pair key : keys)
		{
			final List pullRequests = new ArrayList(remoteReviews.get(key));
			// Sorting by creation time fixes which open note comes first. buildPullRequest reads
			// target, base, source head and author from that first note.
			Collections.sort(pullRequests, new ReviewSortComparator());

			final List byRefOpen = new ArrayList();
			final List byRefClosed = new ArrayList();

			for (NotePullRequestInfo info : (List<NotePullRequestInfo>) pullRequests)
			{
				if (info.isClosed())
				{
					byRefClosed.add(info);
				}
				else
				{
					byRefOpen.add(info);
				}
			}

			// A null result, meaning no tip heads, leaves the pair absent from the map.
			if (byRefOpen.size() > 0)
			{
				NotePullRequest pullRequest = buildPullRequest((RefName) key.getFirst(), byRefOpen, currentUser, remoteComments, remoteRefs, repository);
				if (pullRequest != null)
				{
					result.put(key, pullRequest);
				}
			}

			if (byRefClosed.size() > 0)
			{
				// group by head, full evaluation
				UserIndex byHead = UserIndex.create();
				for (NotePullRequestInfo an : (List<NotePullRequestInfo>) byRefClosed)
				{
					// Example: closed notes with ids A, A and B give group A with two entries and
					// group B with one, so up to two closed pull requests are built.
					byHead.put(an.getPullRequest().getNoteId(), an);
				}

				for (NoteId head : (Set<NoteId>) byHead.keys())
				{
					// oldest first
					List byHeadPull = CollectionSorter.sorted(byHead.get(head), new ReviewOrderComparator());

					NotePullRequest pullRequest = buildPullRequest((RefName) key.getFirst(), byHeadPull, currentUser, remoteComments, remoteRefs, repository);
					if (pullRequest != null)
					{
						extraPullRequests.put(key, pullRequest);
					}
				}
			}
		}

		return new PullRequestIndex(result, extraPullRequests);
	}

	/**
	 * For each head that exists and is a merge commit, collects its second parent. Missing heads
	 * and heads without exactly two parents are skipped, with a debug log only when a pull request
	 * id is given. Example: heads [M, C], where M has parents [A, B] and C has one parent, give
	 * [B]. SneakyThrows lets checked exceptions from the repository calls propagate undeclared.
	 */
	@SneakyThrows
	public static List resolveMergeCommits(List heads, LocalRepository2 repository, NoteId pullRequest)
	{
		if (heads == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (repository == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}

		List result = new ArrayList();

		for (RevisionId commitId : (List<RevisionId>) heads)
		{
			if (!repository.hasCommit(commitId))
			{
				if (pullRequest != null)
				{
					LOG.debug("Could not find pull request head '" + commitId + "' for pull request '" + pullRequest + "'");
				}
				continue;
			}

			List parents = repository.getCommit(commitId).getParents();
			if (parents.size() != 2)
			{
				if (pullRequest != null)
				{
					LOG.debug("Invalid pull request head " + commitId + " (expected a merge commit, but has " + parents.size() + " parents instead) for pull request '" + pullRequest + "'");
				}
				continue;
			}

			// Index 1 is the merge commit's second parent.
			result.add(parents.get(1));
		}

		return result;
	}

	private PullRequestIndex(Map pullRequests, UserIndex extraPullRequests)
	{
		if (pullRequests == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (extraPullRequests == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}

		this.pullRequests = pullRequests;
		this.extraPullRequests = extraPullRequests;
	}

	/**
	 * Only open pull requests are found here. Closed ones are reached through findByHead with
	 * closed set, or through getAll(true).
	 */
	public NotePullRequest getPullRequest(RefName branch, RefName targetBranch)
	{
		if (branch == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (targetBranch == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		return (NotePullRequest) pullRequests.get(new Pair(branch, targetBranch));
	}

	public NotePullRequest findByHead(NoteId repository, boolean closed)
	{
		if (repository == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		// Open pull requests are searched first, so a match there wins over any closed one. If
		// several open ones match, HashMap iteration order decides which is returned.
		for (NotePullRequest pullRequest : (Collection<NotePullRequest>) pullRequests.values())
		{
			if (ObjectUtil.equal(repository, pullRequest.getRepository()))
			{
				return pullRequest;
			}
		}

		if (closed)
		{
			for (Pair key : (Set<Pair>) extraPullRequests.keys())
			{
				for (NotePullRequest pullRequest : (Set<NotePullRequest>) extraPullRequests.get(key))
				{
					if (ObjectUtil.equal(repository, pullRequest.getRepository()))
					{
						return pullRequest;
					}
				}
			}
		}

		return null;
	}

	/**
	 * With closed false the result is a read-only view of the open map's values. With closed true
	 * it is a new list holding the open pull requests followed by every closed one.
	 */
	public Collection getAll(boolean closed)
	{
		if (!closed)
		{
			// return unmodifiable view!
			Collection _result = Collections.unmodifiableCollection(pullRequests.values());
			if (_result == null)
			{
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			}
			return _result;
		}

		List result = new ArrayList();

		result.addAll(pullRequests.values());

		for (Pair key : (Set<Pair>) extraPullRequests.keys())
		{
			result.addAll(extraPullRequests.get(key));
		}

		if (result == null)
		{
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return result;
	}

	/**
	 * redundant must be non-empty because get(0) is read unguarded; create only passes groups with
	 * at least one entry. Returns null when no note contributes a tip head.
	 */
	private static NotePullRequest buildPullRequest(RefName branch, List redundant, PersonInfo currentUser, UserIndex remoteComments, UserIndex remoteRefs, LocalRepository2 repository)
	{
		// all entries of the redundant list share branch and target, but may
		// have different tip-heads.

		// commits the branch points to on the remote
		Set targetRefs = remoteRefs.get(branch);

		// as we group based on target branch we can collect all properties from
		// any redundant item
		final NotePullRequestInfo any = (NotePullRequestInfo) redundant.get(0);
		// These four values come only from the first note. Later notes add heads, assignees, flags
		// and note entries.
		final RefName target = any.getTarget();
		final RevisionId base = any.getTargetHead();
		final RevisionId tip_knownByUser = any.getSourceHead();
		final PersonInfo author = any.getCreated();

		// collect unique assignees/reviewers
		List allAssignees = new ArrayList();
		allAssignees.addAll(any.getAssignees());

		List tipHeads_activeOrObsolete = new ArrayList();
		List tipHeads_mergedAlternate = new ArrayList();
		Set allComments = new HashSet();
		boolean closed = false;
		boolean authorComments = true;
		boolean reviewerComments = true;
		boolean userAuthored = false;
		boolean userAssigned = false;
		List allNotes = new ArrayList();
		for (NotePullRequestInfo rawNote : (List<NotePullRequestInfo>) redundant)
		{
			NoteEntry pullRequest = rawNote.getPullRequest();
			allNotes.add(pullRequest);

			// stays true only while every note has author comments
			authorComments &= pullRequest.getOtherKeys() != null;

			// stays true only while every note has reviewer comments
			reviewerComments &= pullRequest.getKeys() != null;

			// ensure all notes are from same target
			Preconditions.checkState(ObjectUtil.equal(target, rawNote.getTarget()));

			// Heads and assignees are merged in first-seen order, with contains checks dropping
			// duplicates.
			for (RevisionId head : (List<RevisionId>) rawNote.getHeads())
			{
				if (!tipHeads_activeOrObsolete.contains(head))
				{
					tipHeads_activeOrObsolete.add(head);
				}
			}

			for (RevisionId head : (List<RevisionId>) rawNote.getReachableHeads())
			{
				if (!tipHeads_mergedAlternate.contains(head))
				{
					tipHeads_mergedAlternate.add(head);
				}
			}

			// closed becomes true if any note is closed. For a group of open notes it stays false.
			closed |= rawNote.isClosed();

			// Each user flag is true if any note matches the current user's email, and false when
			// there is no current user.
			userAuthored |= (currentUser != null) && ObjectUtil.equal(rawNote.getCreated().getEmail(), currentUser.getEmail());
			userAssigned |= (currentUser != null) && rawNote.getAssignees().contains(currentUser.getEmail());

			for (String assignee : (List<String>) rawNote.getAssignees())
			{
				if (!allAssignees.contains(assignee))
				{
					allAssignees.add(assignee);
				}
			}
		}

		NoteId noteId = any.getPullRequest().getNoteId();

		// resolve comments from base node to tipHead_knwnByUser
		for (NoteEntry comment : (Set<NoteEntry>) remoteComments.get(noteId))
		{
			// Every comment for the first note's id is resolved against tip_knownByUser.
			// checkNotNull throws if any of them cannot be created.
			NotePullRequestComment x = NotePullRequestComment.create(comment, tip_knownByUser);
			allComments.add(Preconditions.checkNotNull(x));
		}

		if (tipHeads_activeOrObsolete.isEmpty())
		{
			// base note without any real tip-head
			LOG.debug("Pull request '" + noteId + "' has no tip-head.");
			return null;
		}

		List[] resolveSet = new List[]{
				tipHeads_activeOrObsolete, tipHeads_mergedAlternate
		};

		// collect all tip-ids and their alternatives
		List possibleActiveCommits = CollectionSorter.concat(resolveSet);

		// Active heads precede the merged alternates in the concatenation. Each head that is a
		// merge commit is replaced by its second parent, and the other heads are dropped.
		List resolvedHeads = resolveMergeCommits(possibleActiveCommits, repository, noteId);

		// some remote commit of the branch is not among the resolved heads
		boolean missingTip = !resolvedHeads.containsAll(targetRefs);

		// the branch has no remote reference
		boolean needsUpdate = !remoteRefs.containsKey(branch);

		// sort comments
		List uniqueSortedComments = CollectionSorter.unmodifiable(CollectionSorter.sorted(allComments, PullRequestCommentComparator.INSTANCE));

		// The id is the first note's, which is the earliest-created note, since create sorts every
		// group by creation time.
		return new NotePullRequest(any.getPullRequest().getNoteId(), branch, target, tipHeads_activeOrObsolete, tipHeads_mergedAlternate, base, tip_knownByUser, allNotes,
				author, closed, userAuthored, userAssigned, missingTip, needsUpdate, authorComments, reviewerComments, allAssignees, uniqueSortedComments);
	}
}
