/*
 * Drives pull request review on top of a review database of notes kept in the Git repository.
 * Creating a pull request writes a merge commit, a pull request note carrying NotePullRequestInfo
 * headers on the source branch, and a proxy note on the merge commit that points back to the
 * request. updatePullRequests runs syncPullRequest on every request, making a new merge commit
 * when the target or a review remote has moved. syncRepository then pulls and pushes notes,
 * passing commits through a filter built from a head map. Reviews, comments, closing and deletion
 * all read and rewrite the same notes through the database, mostly after getPullRequestIndex has
 * loaded every note.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;

/**
 * Stores pull requests and their comments as notes in the review database, and keeps each pull
 * request's merge commits in step with its source and target branches.
 */
public class NotePullRequestService {

	private static final Logger2 log = LoggerFactory.getLogger("norterex.review");

	/**
	 * Most methods use this shared instance, but a few create their own ReviewDatabase on the same
	 * provider.
	 */
	private final ReviewDatabase database;
	private final RecordSource gitProvider;

	public NotePullRequestService(@NotNull LocalRepository repo) {
		// Wraps the repository so all Git access goes through the RecordSource interface.
		this(new DelegatingRunner(repo));
	}

	public NotePullRequestService(@NotNull RecordSource gitProvider) {
		this.gitProvider = gitProvider;
		this.database = new ReviewDatabase(gitProvider);
	}

	/**
	 * Initializes the review database with the running build number.
	 */
	@SneakyThrows
	public void setPreference(boolean state) {
		// The boolean is passed straight to the database along with the build number as text;
		// SneakyThrows lets checked exceptions from initialize escape without being declared.
		database.initialize(String.valueOf(BuildInfo2.getInstance().getBuildNumber()), state);
	}

	/**
	 * Initializes the review database from the remote: its review data is fetched first, then the
	 * database starts from the remote's.
	 */
	public void accept(@NotNull RemoteIdentity2 remote) throws ProcessException {
		ReviewDatabase.fetchReviewsWith(remote, gitProvider, OutputListener.SILENT);
		// removeRepository asks the database to create review state for this remote, and it runs
		// after the fetch so the remote's review data is already present.
		removeRepository(remote);
	}

	public NoteEntry createComment(@NotNull RevisionId commit, FilePath filePath,
			Integer line, @NotNull String body, @NotNull PersonInfo author)
			throws ProcessException {
		RecordSource provider = this.gitProvider;
		LocalRepository2 repo = provider.getReader();

		// The attributes start from the commit's own data; the author and line are then
		// overridden.
		CommentAttributes attr = CommentAttributes.fromCommit(LocalRepository2.findCommit(repo.getRepository(), Shas.toObjectId(commit)));
		attr.setAuthor(author);
		attr.setNewPosition(line);

		// The note is keyed by the commit alone; filePath is passed as the scope, which the other
		// callers in this class set to null.
		return database.addReview(RevisionSelector.ofCommit(commit), filePath,
				body, attr.toMap());
	}

	@NotNull
	public PullRequestIndex getPullRequestIndex() throws ProcessException {
		// Empty sets and nulls are passed as the query filters.
		Collection reviews = database.collectLocalReviews(
				Collections.emptySet(), null, null,
				Collections.emptySet(), null);
		LocalRepository2 repo = gitProvider.getReader();

		List allBranches = new ArrayList();
		// The same list is passed for both ref outputs, so every collected ref ends up in one
		// list.
		GitBranchListing.collectRefs(null, allBranches, allBranches,
				repo.getRepository());

		// Notes, the current Git identity and all branch refs go into the index, and each call
		// reads them again, so the result reflects the repository at the time of the call.
		PullRequestIndex index = PullRequestIndex.create(reviews,
				repo.getPersonIdent(), allBranches, repo);
		return index;
	}

	/**
	 * Creates a merge commit of source onto target, records the pull request note, then links the
	 * merge commit back to that note. The note id is generated first because the merge commit
	 * message includes it.
	 */
	@NotNull
	public NoteId createPullRequest(RemoteIdentity2 remote, @NotNull RefName source,
			@NotNull RefName target, @NotNull String message, @NotNull List assignees)
			throws ProcessException {

		Preconditions.a(target.isBranch());

		RecordSource provider = this.gitProvider;
		LocalRepository2 repo = provider.getReader();
		PersonInfo author = repo.getPersonIdent();

		// Fails early, before any commit is written, when no Git identity is configured.
		if (author == null) {
			throw new ProcessException("Git username is not configured.",
					"To create a Pull Request, you have to configure \'user.name\' and \'user.email\'.");
		}

		// the pull request selector refers to the local branch of the same name
		RefName sourceBranch = source;
		if (!source.isBranch()) {
			// For example, a remote ref whose branch name is feature becomes the local branch
			// feature in the note's selector, while the merge below still uses the original source
			// ref.
			sourceBranch = RefName.branch(source.getBranchName());
		}

		// convert local reference to remote reference if remote is not
		// null
		RefName mergeTarget = target;
		if (remote != null) {
			// For example, target main with remote origin is merged against origin's main, while
			// the note still records the local target main.
			mergeTarget = RefName.remote(remote.getName(), target.getBranchName());
		}

		// Both ends are resolved before the merge commit is made, so the stored heads match what
		// was merged.
		RevisionId sourceCommit = repo.resolveRevision(source);
		RevisionId expectedTarget = repo.resolveRevision(mergeTarget);

		// Create proxy note ID
		NoteId noteId = NoteId.generate();

		// The merge commit's parents are the merge base and the tip of source, and its message
		// names the generated note id.
		RevisionId commit = createMergeCommit(noteId, source, mergeTarget, repo,
				author);

		// The merge commit is the request's only head; the resolved target and source tips become
		// the recorded target and source heads.
		NotePullRequestInfo details = NotePullRequestInfo.create(target, commit,
				expectedTarget, sourceCommit, author);

		details.addAssignees(assignees);

		// The request note is stored under the generated id and is selected by the local source
		// branch and the source tip resolved above.
		NoteEntry entry = database.addReviewWithId(noteId,
				RevisionSelector.ofRefAndCommit(sourceBranch, sourceCommit), null,
				message, details.toMap());

		// attach proxy-ref to merge commit
		PullRequestNoteRef proxyRef = PullRequestNoteRef.ofPullRequest(entry.getNoteId());

		// The proxy note on the merge commit lets a later lookup map that commit back to its pull
		// request.
		this.database.addReview(
				RevisionSelector.ofCommit((RevisionId) Preconditions.a(commit)), null, message,
				proxyRef.toMap());

		return noteId;
	}

	/**
	 * Returns false without touching anything when no review state exists. Otherwise returns true
	 * if any pull request was rewritten.
	 */
	public boolean updatePullRequests() throws ProcessException {
		if (!hasRepository()) {
			return false;
		}

		RecordSource provider = this.gitProvider;
		LocalRepository2 repo = provider.getReader();

		Set remoteBranches = new HashSet(
				GitBranchListing.remoteBranches(repo));

		boolean needToReview = false;

		PullRequestIndex index = getPullRequestIndex();
		Iterable pullRequests = index.getAll(false);

		for (Iterator iterator = pullRequests.iterator(); iterator.hasNext();) {
			NotePullRequest pr = (NotePullRequest) iterator.next();
			// Uses |= rather than || so every pull request is synced, even after one returns true.
			needToReview |= syncPullRequest(pr, remoteBranches);
		}

		return needToReview;
	}

	@NotNull
	public Set getReviewIds() throws ProcessException {
		return database.getRemoteIds();
	}

	public void removeRepository(RemoteIdentity2 remote) throws ProcessException {
		database.createReviewFor(remote);
	}

	public RestrictedSet getSettings() throws ProcessException {
		return database.getReviewState();
	}

	/**
	 * Syncs only remotes listed in the review state. Pull requests are refreshed first so that the
	 * head-to-merge-commit map below reflects current branches.
	 */
	public boolean syncRepository(@NotNull RemoteIdentity2 remote,
			@NotNull OutputListener listener) throws ProcessException {
		final RestrictedSet state = database.getReviewState();
		// When no review state exists, or the remote is not listed in it, nothing is pulled or
		// pushed.
		if (state == null || !state.getValues().contains(new RemoteName(remote.getName()))) {
			return false;
		}

		updatePullRequests();

		final RecordSource provider = this.gitProvider;
		final LocalRepository2 repo = provider.getReader();

		// maps every head of a pull request to its only resolved merge commit, or to null
		final Map forbiddenCommits = new HashMap();

		final Collection<NotePullRequest> pullRequests = (Collection<NotePullRequest>) getPullRequestIndex()
				.getAll(true);

		for (NotePullRequest pr : pullRequests) {
			// Both the current heads and the heads that are already reachable are included, so
			// older merge commits of the request are mapped too.
			Iterable<RevisionId> combinedHeads = CollectionSorter.concat(
					pr.getHeads(), pr.getReachableHeads());

			for (RevisionId sourceHead : combinedHeads) {
				List mergeBases = PullRequestIndex
						.resolveMergeCommits(Collections
								.singletonList(sourceHead), repo,
								pr.getRepository());

				final RevisionId expectedHead;
				// Zero or several merge commits make the mapping ambiguous. Null is stored so the
				// filter excludes that head.
				if (mergeBases.size() == 1) {
					expectedHead = (RevisionId) mergeBases
							.get(0);
				} else {
					expectedHead = null;
				}
				// A head shared by several pull requests keeps the value from the last one
				// visited, since put overwrites the earlier entry.
				forbiddenCommits.put(sourceHead, expectedHead);
			}
		}

		// Pull runs before push so the remote's notes are merged before local ones are sent.
		database.pullFor(remote);
		// Returns whatever pushReviews reports; the head map built above is handed to the filter
		// used for the push.
		return database.pushReviews(remote, false, new PullRequestCommitFilter(
				this, forbiddenCommits), listener);
	}

	public void updateStoredComment(NotePullRequest pullRequest,
			List assignees) throws ProcessException {

		// Uses a fresh database instance on the same provider rather than the shared field.
		final ReviewDatabase database = new ReviewDatabase(this.gitProvider);

		final NoteEntry pullRequestEntry = pullRequest.getPullRequest();

		// Throws through fromOrThrow when the stored note no longer parses as a pull request.
		final NotePullRequestInfo details = NotePullRequestInfo
				.fromOrThrow(pullRequestEntry);

		// A null list leaves the assignees as read from the note, so the call then writes back the
		// same headers.
		if (assignees != null) {
			details.addAssignees(assignees);
		}

		// The note text is passed back unchanged, so only the headers from toMap differ;
		// syncPullRequest uses the second argument to move the selector, and here it stays null.
		database.updateReview(pullRequestEntry, null, null, pullRequestEntry
				.getNote().getContent(), details.toMap());
	}

	/**
	 * Closes every pull request note in the group and records the commit it was integrated into.
	 */
	public void resetCommentBase(NotePullRequest commentBase, RevisionId target)
			throws ProcessException {

		final ReviewDatabase database = new ReviewDatabase(this.gitProvider);
		// Each note in the group is parsed on its own, so one that does not parse stops the loop
		// after the earlier ones have already been updated.
		final Iterable heads = commentBase.getPullRequests();

		for (Object item : heads) {
			final NoteEntry pullRequest = (NoteEntry) item;

			final NotePullRequestInfo details = NotePullRequestInfo
					.fromOrThrow(pullRequest);

			details.setClosed(true);
			// target is stored as the integration commit, and toMap writes it only when it is
			// non-null.
			details.setIntegrationCommit(target);

			database.updateReview(pullRequest, null, null, pullRequest
					.getNote().getContent(), details.toMap());
		}
	}

	public void deletePullRequest(NotePullRequest pullRequest, String reason,
			boolean withPullRequestRefs) throws ProcessException {

		final Set pullRequestComments = new HashSet();
		// The set starts with the request's own notes. Proxy notes and, when withPullRequestRefs
		// is set, comments on the collected commits are added before the single delete call.
		pullRequestComments.addAll(pullRequest.getPullRequests());

		final Set commits = new HashSet();
		// Scans all notes for proxy refs that point at this pull request, so those notes are
		// deleted with it.
		final Collection<NoteEntry> reviews = database.collectLocalReviews(null,
				Collections.emptySet(),
				Collections.emptySet(),
				Collections.emptySet(), null);

		for (NoteEntry entry : reviews) {
			final PullRequestNoteRef proxyRef = PullRequestNoteRef
					.ofComment(entry);

			if (proxyRef != null) {
				final NoteId proxyPr = proxyRef.getPullRequest();

				// Proxies are matched by the same id that syncPullRequest writes into its proxy
				// notes.
				if (ObjectUtil.equal(proxyPr,
						pullRequest.getRepository())) {

					pullRequestComments.add(entry);

					if (withPullRequestRefs) {

						final RecordSource provider = this.gitProvider;
						final LocalRepository2 repo = provider.getReader();
						final RevisionId head = (RevisionId) Preconditions.a(entry
								.getSelector().getCommit());

						// A head missing locally is logged and skipped, so its reachable commits
						// are not walked.
						if (!repo.hasCommit(head)) {
							log.debug("Commit \'" + head
									+ "\' referenced by pull request \'"
									+ pullRequest.getRepository()
									+ "\' through head \'"
									+ entry.getNoteId()
									+ "\' not present in repository.");

							continue;
						}

						// A new walker is made for each proxy head, so walk results from earlier
						// heads do not carry over; only the commits set is shared across heads.
						final MergeBaseWalker walker = new MergeBaseWalker(repo);
						MergeBaseWalker.addCommits(walker, repo);

						// Walks from the proxy head; the walk result is treated as commits left
						// unreachable, and their comments are deleted.
						walker.addRed(head);

						final List result = new ArrayList();
						walker.walk(null, result, null, CancelToken.NONE);
						commits.addAll(result);
					}
				}
			}
		}

		if (withPullRequestRefs) {

			log.debug("Following commits were found to be unreachable after delete pull request \'"
					+ pullRequest.getRepository()
					+ "\': "
					+ commits);

			// All notes are read again here, and only those that parse as commit comments and sit
			// on a collected commit join the delete set.
			final Collection<NoteEntry> allReviews = database.collectLocalReviews(null,
					Collections.emptySet(),
					Collections.emptySet(),
					Collections.emptySet(), null);

			for (NoteEntry entry : allReviews) {
				final CommentAttributes attr = CommentAttributes.create(entry);

				if (attr != null) {
					final RevisionId commit = entry.getSelector().getCommit();

					if (commits.contains(commit)) {

						log.debug("Deleting obsolete comment \'"
								+ entry.getNoteId() + "\'");
						pullRequestComments.add(entry);
					}
				}
			}
		}

		// Calling toString() on reason throws when reason is null.
		database.deleteReviews(pullRequestComments, reason.toString());
	}

	/**
	 * Finds the assignee entry whose email matches the current user and whose source is the
	 * current target head. Returns null when there is no email or no match.
	 */
	@Nullable
	public NotePullRequestComment findCurrentUserReview(
			@NotNull NotePullRequest pullRequest) throws ProcessException {

		PersonInfo info = gitProvider.getReader().getPersonIdent();
		String ownEmail = info != null ? info.getEmail() : null;

		if (ownEmail == null) {
			return null;
		}

		// A review counts only for the target head it was made against, so after the target moves
		// this returns null until the user reviews again.
		RevisionId targetHead = pullRequest.getTargetHead();
		// Every entry of this list is cast to NotePullRequestComment below.
		List reviews = pullRequest.getAssignees();
		Iterator iterator = reviews.iterator();

		NotePullRequestComment reviewComment;

		// The loop returns the first entry that matches both email and source, or null once the
		// iterator runs out.
		do {
			if (!iterator.hasNext()) {
				return null;
			}

			reviewComment = (NotePullRequestComment) iterator.next();
		} while (!ObjectUtil.equal(ownEmail, reviewComment
				.getComment().getEmail())
				|| !ObjectUtil.equal(targetHead, reviewComment.getSource()));

		return reviewComment;
	}

	public void addReview(@NotNull NotePullRequest pullRequest,
			CommentKind commentKind, String message) throws ProcessException {

		PersonInfo info = this.gitProvider.getReader().getPersonIdent();
		String ownEmail = info != null ? info.getEmail() : null;

		if (ownEmail == null) {
			throw new ProcessException("Could not determine your Git email address.");
		} else {
			// Only one review per user is kept: an existing one is deleted before the new one is
			// added.
			NotePullRequestComment ownReview = findCurrentUserReview(pullRequest);

			// findCurrentUserReview only matches a review on the current target head, so a review
			// left against an older head is not deleted.
			if (ownReview != null)
			{
				NoteEntry comment = ownReview.getNoteEntry();
				List comments = Collections.singletonList(comment);
				database.deleteReviews(comments, null);
			}

			RevisionId targetHead = pullRequest.getTargetHead();
			// The review records the current target head, which is the value findCurrentUserReview
			// later compares against.
			PullRequestCommentData data = PullRequestCommentData
					.of(info, targetHead, commentKind);

			// The review is attached to the pull request note by its id, and a null message is
			// stored as an empty body.
			database.addReview(RevisionSelector.ofNoteId(pullRequest.getPullRequest()
					.getNoteId()), null, Strings.nullToEmpty(message),
					data.toMap());
		}
	}

	public void dumpDatabase() throws ProcessException {
		final ReviewDatabase database = new ReviewDatabase(gitProvider);

		// Everything is written at debug level, so the dump only shows when that level is enabled
		// for the logger.
		log
				.debug("Review database dump for "
						+ database.getReviewDatabaseHead());

		final Collection reviews = database.collectLocalReviews(null, null,
				null, null, null);
		// Sorts by note id so dump output is stable between runs.
		final Comparator comparator = new ReviewCommentComparator(this);
		final Iterable sorted = CollectionSorter.sorted(reviews,
				comparator);

		for (Object review : sorted) {
			final NoteEntry comment = (NoteEntry) review;
			final FilePath scope = comment.getScope();

			log.debug(comment.getNoteId() + " "
					+ (scope != null ? scope : "-") + " "
					+ comment.getSelector());

			final Set deletedIn = comment.getOtherKeys();

			if (deletedIn != null && deletedIn.size() > 0) {
				log.debug("  Deleted in: " + deletedIn);
			}

			final Set keys = comment.getKeys();

			if (keys != null && keys.size() > 0) {
				log.debug("  Head-only: " + keys);
			}

			final HeaderedRecord note = comment.getNote();
			final List replaces = note.getReplaces();

			if (replaces.size() > 0) {
				log.debug("  Replaces: " + replaces);
			}

			// Headers are printed one per line, in sorted name order.
			for (String key : (List<String>) CollectionSorter.sorted(note
					.getHeaderNames())) {
				final String value = note.getHeader(key);
				log.debug("  " + key + ": " + value);
			}

			// Only the first 16 characters of the body are logged.
			log.debug("  Text: "
					+ Strings.truncate(note.getContent(), 16) + "...");
		}
	}

	/**
	 * Brings one pull request up to date with its target, including the target on every accepted
	 * review remote. Returns true only when the note was rewritten.
	 */
	private boolean syncPullRequest(@NotNull NotePullRequest pullRequest,
			@NotNull Set remoteBranches) throws ProcessException {

		final RefName expectedTarget = pullRequest.getTarget();
		final RecordSource provider = this.gitProvider;
		final LocalRepository2 repo = provider.getReader();

		final List mustBeMerged = new ArrayList();

		// A target that no longer resolves ends the sync with false and leaves the note untouched.
		final RevisionId expectedCommit = repo.resolveRevision(expectedTarget);
		if (expectedCommit == null) {
			return false;
		}

		// mustBeMerged collects the local target tip and each distinct remote target tip, and the
		// existing merge commits must cover all of them.
		mustBeMerged.add(expectedCommit);

		// check current source branch, otherwise look for it in the review remotes
		RefName actualSource = pullRequest.getSource();
		// When the local source branch is gone, the first review remote that has a branch of the
		// same name is used instead.
		if (repo.resolveRevision(actualSource) == null) {
			actualSource = null;
		}

		// check all review remotes for updates of the target
		final Set<RemoteName> accepted = (Set<RemoteName>) this.database
				.getReviewState().getValues();

		for (RemoteName remote : accepted) {
			// For example, target main with accepted remote origin checks origin's main, and a
			// remote without that branch adds nothing.
			final RefName remoteRef = RefName.remote(remote
					.getName(), expectedTarget.getShortName());

			final RevisionId remoteTarget = repo
					.resolveRevision(remoteRef);

			if (remoteTarget != null && !mustBeMerged.contains(remoteTarget)) {
				mustBeMerged.add(remoteTarget);
			}

			// The iteration order of the accepted set decides which remote counts as first.
			if (actualSource == null) {
				RefName remoteBranch = RefName.remote(remote
						.getName(), pullRequest.getSource()
						.getBranchName());

				RevisionId branchCommit = repo.resolveRevision(remoteBranch);
				if (branchCommit != null) {
					actualSource = remoteBranch;
				}
			}
		}

		if (actualSource == null) {
			return false;
		}

		final List heads = pullRequest.getHeads();
		final List mergeBases = PullRequestIndex
				.resolveMergeCommits(heads, repo, pullRequest
						.getRepository());

		// If the existing merge commits already cover every target tip, only the recorded target
		// head may need updating; no new commit is made.
		if (mergeBases.containsAll(mustBeMerged)) {
			if (ObjectUtil.equal(pullRequest.getTargetHead(),
					expectedCommit)) {
				return false;
			}

			NoteEntry pullRequestEntry = pullRequest.getPullRequest();
			NotePullRequestInfo details = NotePullRequestInfo
					.fromOrThrow(pullRequestEntry);
			// Only the headers and the selector change on this path; heads and reachable heads are
			// written back as they were read.
			details.setSourceHead(expectedCommit);

			database.updateReview(pullRequestEntry,
					RevisionSelector.ofRefAndCommit(expectedTarget,
							expectedCommit), null, pullRequestEntry
							.getNote().getContent(), details.toMap());
			return true;
		}

		final PersonInfo currentUser = repo.getPersonIdent();
		// Falls back to the pull request's stored identity when no local Git user is configured.
		RevisionId pullRequestCommit = createMergeCommit(pullRequest
				.getRepository(), expectedTarget, actualSource, repo,
				currentUser != null ? currentUser : pullRequest
						.getContext());

		List newHeads = new ArrayList();
		List newReachable = new ArrayList();
		newReachable.addAll(pullRequest.getReachableHeads());

		// Splits the old heads: those reachable from the new merge commit become reachable heads,
		// and the rest stay as heads. Inserting at index 0 puts the newest first.
		for (RevisionId key : (List<RevisionId>) CollectionSorter.reverse(new ArrayList(heads))) {
			// The new commit is skipped here so that the check below places it exactly once.
			if (!ObjectUtil.equal(key, pullRequestCommit)) {
				// With heads [h1, h2] and only h1 reachable, the reverse pass yields heads [h2]
				// and reachable [h1] followed by the earlier reachable heads; inserting at index 0
				// while walking backwards keeps the original order.
				if (isCommitReachable(Collections
						.singletonList(pullRequestCommit), key, repo)) {

					newReachable.add(0, key);
				} else {
					newHeads.add(0, key);
				}
			}
		}

		// The new commit is itself demoted if an older surviving head already reaches it.
		if (!newHeads.contains(pullRequestCommit)
				&& isCommitReachable(newHeads, pullRequestCommit, repo)) {

			newReachable.add(0, pullRequestCommit);
		} else if (!newReachable.contains(pullRequestCommit)) {
			// Otherwise the new commit becomes the first head, unless it is already a reachable
			// head.
			newHeads.add(0, pullRequestCommit);
		}

		Preconditions.a(newHeads.size() > 0);
		// Keeps the two lists disjoint.
		newReachable.removeAll(newHeads);

		NoteEntry pullRequestEntry = pullRequest.getPullRequest();
		NotePullRequestInfo details = NotePullRequestInfo
				.fromOrThrow(pullRequestEntry);

		details.setSourceHead(expectedCommit);
		details.setHeads(newHeads);
		details.setReachableHeads(newReachable);

		// The note's selector moves to the target branch at its current tip.
		database.updateReview(pullRequestEntry,
				RevisionSelector.ofRefAndCommit(expectedTarget,
						expectedCommit), null, pullRequestEntry.getNote()
						.getContent(), details.toMap());

		// attach proxy-ref to merge commit
		PullRequestNoteRef proxyRef = PullRequestNoteRef
				.ofPullRequest(pullRequest.getRepository());

		// A proxy note is added for every new merge commit, so a request gathers one proxy for
		// each sync that created a commit.
		database.addReview(RevisionSelector
				.ofCommit((RevisionId) Preconditions.a(pullRequestCommit)), null,
				pullRequestEntry.getNote().getContent(), proxyRef.toMap());

		return true;
	}

	/**
	 * Compares by resolved merge commits, not by the raw ids. A commit with no merge commit is
	 * never reachable.
	 */
	private static boolean isCommitReachable(@NotNull List heads,
			RevisionId commit, @NotNull LocalRepository2 repo) throws ProcessException {

		final List resolvedHeads = PullRequestIndex
				.resolveMergeCommits(heads, repo, null);

		final List resolvedCommit = PullRequestIndex
				.resolveMergeCommits(Collections.singletonList(commit),
						repo, null);

		if (resolvedCommit.isEmpty()) {
			return false;
		}

		final RevisionId base = (RevisionId) resolvedCommit
				.get(0);

		final MergeBaseWalker walker = new MergeBaseWalker(repo);

		for (RevisionId id : (List<RevisionId>) resolvedHeads) {
			// The heads are marked green and the commit red, and any common commit the walker
			// finds counts as reachable.
			walker.addGreen(repo.requireCommit(new ObjectIdAdapter(id)));
		}

		walker.addRed(repo.requireCommit(new ObjectIdAdapter(base)));
		return walker.hasCommonCommit(CancelToken.NONE);
	}

	/**
	 * Any failure reading the review state is logged and treated as no state, so
	 * updatePullRequests returns false instead of throwing.
	 */
	private boolean hasRepository() {

		try {
			RestrictedSet state = this.database.getReviewState();
			return state != null;
		} catch (ProcessException e) {
			log.error(e.getMessage());
			return false;
		}
	}

	/**
	 * The commit has two parents: the merge base of source and target, and the source tip. Its
	 * tree is the source tip's tree unchanged, so no content merge is done.
	 */
	private static RevisionId createMergeCommit(@NotNull NoteId proxyNote,
			@NotNull RefName source, @NotNull RefName target, @NotNull LocalRepository2 repo,
			@NotNull PersonInfo author) throws ProcessException {

		final RevisionId mergeBase = MergeBaseWalker.findMergeBase(source, target,
				repo, CancelToken.NONE);

		// Histories with no common commit have no merge base, and the error names both refs by
		// their short names.
		if (mergeBase == null) {
			throw new ProcessException("Could not determine merge base between " + source.getShortName()
							+ " and " + target.getShortName() + ".");
		}

		// The source tip is resolved again rather than passed in, so it reflects the ref at the
		// time of the commit.
		final RevisionId sourceCommit = repo.resolveRevision(source);

		final List<RevisionId> parents = new ArrayList<RevisionId>();

		parents.add(mergeBase);
		parents.add(sourceCommit);

		// The message is "Pull Request " followed by the note id, and the same person is both
		// author and committer.
		return LocalRepository2
				.commit(repo.getCommit(sourceCommit).getTreeId(), parents, author, author,
						"Pull Request " + proxyNote.getId(), repo);
	}
}
