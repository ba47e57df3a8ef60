/*
 * Pushes the selected refs to a remote, choosing the path from remote.isLocal(): pushToSvn for
 * that case, pushRefs otherwise. pushRefs turns the TrackingConfig into ref pairs, checks remote
 * branches against their remote-tracking refs before a force push, pushes, prints the report,
 * optionally sets upstreams and then syncs notes. pushToSvn sets upstreams first, then splits the
 * selected refs into branch names and commit ids. computeRefsToPush and PushCommitVisitor map each
 * commit id to the branch it lies on. The remote, tracking, force and atomic settings are fixed at
 * construction and shared by both paths.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import lombok.SneakyThrows;

/**
 * Git push command.
 */
public final class PushCommand {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.command.push");

    private final Remote remote;
    private final TrackingConfig tracking;
    private final boolean force;
    private final boolean atomic;

    /**
     * Reports rejected refs as errors and pushed refs as info, both sorted by ref name, then
     * passes the result's extra lines through unchanged.
     */
    public static void printPushReport(final PushResult2 pushResult,
                                       final OperationReporter reporter,
                                       final boolean showSummaryIfFails) throws ProcessException {

        final Set nonFastForwardKeys = pushResult.getKeys();
        // RefNameComparator3 orders by getFirst() only, so the null owner plays no part in the
        // sort.
        for (Iterator kI = CollectionSorter.sorted(nonFastForwardKeys, new RefNameComparator3(null)).iterator(); kI.hasNext(); ) {

            final TextPair key = (TextPair) kI.next();
            reporter.error(describeRef(key) + " rejected (non-fast-forward)");
        }

        final Map pushedRefs = pushResult.getProperties();
        for (Iterator pI = CollectionSorter.sorted(pushedRefs.keySet(), new RefNameComparator3(null)).iterator(); pI.hasNext(); ) {

            final TextPair key = (TextPair) pI.next();
            reporter.info(describeRef(key) + " pushed: " + pushedRefs.get(key));
        }

        final List entries = pushResult.getEntries();
        for (Iterator eI = entries.iterator(); eI.hasNext(); ) {
            reporter.info((String) eI.next());
        }

        // Rejections become a failure only when showSummaryIfFails is true. Otherwise the report
        // is printed and the method returns normally.
        if (nonFastForwardKeys.size() > 0) {
            if (showSummaryIfFails) {
                throw new ProcessException("Not all refs have been pushed.");
            }
        }
    }

    /**
     * Remote and tracking are required; force and atomic are passed through to whichever push path
     * runs.
     */
    public PushCommand(final Remote remote, final TrackingConfig tracking, final boolean force, final boolean atomic) {

        if (remote == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        if (tracking == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        this.remote = remote;
        this.tracking = tracking;
        this.force = force;
        this.atomic = atomic;
    }

    @SneakyThrows
    public void push(final LocalRepository localRepo, final OperationReporter reporter, final Flags flags, final CancelToken cancelToken) throws ProcessException {

        if (remote.isLocal()) {
            pushToSvn(localRepo, reporter, flags, cancelToken);
        } else {
            pushRefs(localRepo, reporter, flags);
        }
    }

    private void pushRefs(final LocalRepository localRepo, final OperationReporter reporter, final Flags flags) throws ProcessException {

        final RemoteEntry3 remoteArg = remote.asRemote();

        final LocalRepository2 repo = localRepo.getValidRepository();
        // With no explicit refs, toRefPairs yields a single empty CgRefSpec, so the push uses
        // default ref pairs.
        final List entries = tracking.toRefPairs(RepositoryConfig2.load(repo, localRepo.getPathProvider()));

        final OutputListener monitor = reporter.getStatus();

        // no remote check is needed if only tags are pushed
        if (force && !allRefsAreRemoteBranches(entries)) {
            // The check runs only for force pushes, and it can abort the push before anything is
            // sent.
            checkRemoteRefs(entries, remoteArg, localRepo, monitor);
        }

        final PushResult2 pushResult = localRepo.createPushCommand().pushWithOptions(remoteArg, entries, force, false, atomic, monitor, flags);

        // showSummaryIfFails is true only when explicit refs were chosen, so rejections fail the
        // operation only in that case.
        printPushReport(pushResult, reporter, tracking.getRefs() != null);

        // This runs after printPushReport, so a thrown failure means no upstreams are configured.
        if (tracking.getConfigureTracking()) {
            updateRemoteRefs(tracking, remote.getName3(), localRepo, reporter);
        }

        final NotePullRequestService pullRequestService = new NotePullRequestService(localRepo);
        pullRequestService.syncRepository(remoteArg, monitor);
    }

    /**
     * For each destination branch, compares the commit the remote reports now with the local
     * remote-tracking ref for it. For example, if local origin/main is at commit A and remote main
     * is at B, the push stops with the diverged error.
     */
    private void checkRemoteRefs(final List refPairs, final RemoteEntry3 remote, final LocalRepository localRepo, final OutputListener output) throws ProcessException {

        if (refPairs == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        if (remote == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        if (localRepo == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }

        if (output == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }

        final LsRemoteCommand lsRemoteCommand = new LsRemoteCommand(localRepo.getDirectory(), localRepo.getRepoOptions(), localRepo.getPathProvider());
        // Uses CancelToken.NONE, so this listing cannot be cancelled.
        final Map remoteRevIds = lsRemoteCommand.listBranches(remote, output, CancelToken.NONE);

        for (Iterator rpI = refPairs.iterator(); rpI.hasNext(); ) {
            final CgRefSpec refPair = (CgRefSpec) rpI.next();
            final TextPair destinationRef = refPair.getDestinationRef();
            // Only destinations that are RefName values are checked; any other destination is
            // skipped.
            if (!(destinationRef instanceof RefName)) {
                continue;
            }
            final RefName remoteBranch = (RefName) destinationRef;
            final RefName remoteTracking = RefName.remote(remote.getName(), remoteBranch.getBranchName());
            final RevisionId remoteTrackingId = localRepo.getValidRepository().resolveRevision(remoteTracking);
            final RevisionId remoteRevId = (RevisionId) remoteRevIds.get(remoteBranch);
            // A branch the remote does not have yet cannot be overwritten, so it is not checked.
            if (remoteRevId == null) {
                // remote branch not found
                continue;
            }
            // The remote has the branch but no local remote-tracking ref exists, so there is
            // nothing to compare against.
            if (remoteTrackingId == null) {
                throw new ProcessException("Can't push because the state of the remote branch is unknown.",
                        "Fetch '" + remoteBranch.getShortName() + "' first," +
                                " then push your changes.");
            }

            if (!ObjectUtil.equal(remoteTrackingId, remoteRevId)) {
                throw new ProcessException("Can't push because local and remote refs has diverged.",
                        "Your local '" + remoteTracking.getShortName() + "'" +
                                " refers to commit " + describeCommit(remoteTrackingId) +
                                ", but the remote '" + remoteBranch.getBranchName() + "'" +
                                " refers to commit " + describeCommit(remoteRevId) + ".\n\n" +
                                "This means, that the branch in the remote repository has changed" +
                                " since your last fetch and pushing your commits would overwrite commits" +
                                " in the remote repository which you have never seen." +
                                " If you actually want to overwrite these commits, pull them first," +
                                " then force-push again.");
            }
        }
    }

    /**
     * Unlike pushRefs, this path configures upstreams before pushing, whether or not the push
     * later succeeds.
     */
    private void pushToSvn(final LocalRepository localRepo, final OperationReporter reporter, final Flags flags, final CancelToken cancelToken) throws ProcessException, ConfigFormatException {

        flags.report(Messages.get("Pushing back new commits to SVN repository."));

        updateRemoteRefs(tracking, remote.getName3(), localRepo, reporter);

        final List refs = tracking.getRefs();

        List branchNames;
        final Map pushRefs;

        // Null refs means default selection: both null values are passed to pushBranches.
        if (refs == null) {

            branchNames = null;
            pushRefs = null;

        } else {

            branchNames = new ArrayList();
            final Set objectIds = new HashSet();
            final Iterator rI = refs.iterator();

            while (rI.hasNext()) {

                final TextPair ref = (TextPair) rI.next();

                // Explicit refs are split into commit ids and branch names. Anything that is not
                // an ObjectIdAdapter must be a RefName, or checkState fails.
                if (ref instanceof ObjectIdAdapter) {

                    objectIds.add(((ObjectIdAdapter) ref).getObjectId());

                } else {

                    Preconditions.checkState(ref instanceof RefName);
                    branchNames.add((RefName) ref);
                }
            }

            if (objectIds.size() > 0) {

                pushRefs = computeRefsToPush(objectIds, localRepo);

            } else {

                pushRefs = null;
            }

            // Branches holding the selected commits are appended without duplicates. For example,
            // refs [branch A, commit c two steps below B's tip] give branchNames [A, B] and
            // pushRefs {B: 2}.
            if (pushRefs != null) {
                for (Iterator refi = pushRefs.keySet().iterator(); refi.hasNext(); ) {
                    final RefName ref = (RefName) refi.next();
                    if (!branchNames.contains(ref)) {
                        branchNames.add(ref);
                    }
                }
            }

            // Explicit refs that yield no branch end the method with a log entry, and nothing is
            // pushed.
            if (branchNames.isEmpty()) {

                LOG.error("No branches selected for pushing.");
                return;
            }
        }

        final RemoteName remoteName = remote.asLocal().getRef();

        localRepo.getPushOperations().pushBranches(remoteName, branchNames, pushRefs, force, reporter.getStatus(), flags, cancelToken);
    }

    /**
     * Returns true only when every source ref is a RefName that is a tag. The first non-RefName or
     * non-tag returns false, and an empty list returns true.
     */
    private static boolean allRefsAreRemoteBranches(final List refPairs) {

        for (Iterator rpI = refPairs.iterator(); rpI.hasNext(); ) {

            final CgRefSpec refPair = (CgRefSpec) rpI.next();
            final TextPair ref = refPair.getSourceRef();

            if (!(ref instanceof RefName)) {

                return false;
            }

            final RefName refName = (RefName) ref;
            if (!refName.isTag()) {

                return false;
            }
        }

        return true;
    }

    private static String describeCommit(final RevisionId revId) {

        // A null id is shown as "<unknown>", which the diverged message can contain.
        return revId != null ? ShaShortener.shorten(revId) : "<unknown>";
    }

    /**
     * Maps each requested commit to the local ref it lies under and to its distance from that
     * ref's tip. A null value means some requested commit is the tip itself. It seeds every ref
     * tip at distance 0, adds HEAD only if no ref already points at its commit, then walks history
     * with PushCommitVisitor.
     */
    private static Map computeRefsToPush(final Set commitRefs,
                                         final LocalRepository localRepository) throws ProcessException {

        final LocalRepository2 gitRepository = localRepository.getValidRepository();

        final RefSnapshot refFilter;
        try {
            refFilter = RefSnapshot.load(localRepository.getRepository(), null, ProgressMonitor2.NO_OP);
        } catch (final NorteRexException e) {
            throw ExceptionMapper.translate(e);
        }

        // add all local refs for walking through the commits
        final Set refsToVisit = new HashSet();
        // The ref snapshot reads from the repository, while commits are resolved through the
        // validated repository below.
        for (Iterator refI = RepositoryConfig2.filterRefs(refFilter).iterator(); refI.hasNext(); ) {
            final BranchName ref = (BranchName) refI.next();
            refsToVisit.add(RefName.fromCommitOrNull(ref));
        }
        // HEAD is dropped here so that it gets a label only if its commit has no other ref.
        refsToVisit.remove(RefName.head);

        final Map reachableFrom = new HashMap();
        final Map distances = new HashMap();

        for (Iterator bI = refsToVisit.iterator(); bI.hasNext(); ) {
            final RefName branchName = (RefName) bI.next();
            final RevisionId commitId = gitRepository.resolveRevision(branchName);
            // Two refs on the same tip is an error only when that tip was requested. Otherwise the
            // later ref simply overwrites the earlier one.
            if (reachableFrom.containsKey(commitId) && commitRefs.contains(commitId)) {

                throw new ProcessException("It's not possible to push commit '" + commitId + "'" +
                        " as it belongs to multiple branches.");
            }

            reachableFrom.put(commitId, branchName);
            distances.put(commitId, new Integer(0));
        }

        // add HEAD as well
        final RevisionId headCommit = gitRepository.getHead();
        if (!reachableFrom.containsKey(headCommit)) {
            reachableFrom.put(headCommit, RefName.head);
            distances.put(headCommit, new Integer(0));
        }

        // The visitor removes commits from this copy as it meets them and stops the walk once the
        // copy is empty. commitRefs itself stays intact for the loop below.
        final Set commitRemains = new HashSet(commitRefs);
        localRepository.createCommitWalker().walk(new ArrayList(reachableFrom.keySet()), true, new PushCommitVisitor(commitRemains, reachableFrom, distances, commitRefs), null, CancelToken.NONE);

        final Map refsToPush = new HashMap();
        for (Iterator cI = commitRefs.iterator(); cI.hasNext(); ) {

            final RevisionId commitId = (RevisionId) cI.next();
            final RefName fromBranch = (RefName) reachableFrom.get(commitId);
            // A commit the walk never labelled lies outside every ref's history.
            if (fromBranch == null) {

                throw new ProcessException("Can't push commit '" + ShaShortener.shorten(commitId) + "'.",
                        "You are trying to push a commit which" +
                                " is not reachable from any Git-ref." +
                                " This may happen when the view was outdated" +
                                " at the time of pushing.");
            }

            final Integer distance = (Integer) Preconditions.checkNotNull(distances.get(commitId));
            final Integer pushed = (Integer) refsToPush.get(fromBranch);
            // Keeps the smallest distance per branch, with null standing for 0. For example,
            // commits at distances 3 and 1 on branch B leave B→1, and if B's tip is also
            // requested, B→null.
            if (refsToPush.containsKey(fromBranch) && (pushed == null || pushed.intValue() <= distance.intValue())) {
                continue;
            }

            refsToPush.put(fromBranch, distance.intValue() > 0 ? distance : null);
        }

        return refsToPush;
    }

    /**
     * For each explicit RefName with a target spec, works out the remote ref to track and records
     * it as the branch's upstream. smartValue is the remote name used for lookup and for plain
     * remote refs.
     */
    private static void updateRemoteRefs(final TrackingConfig tracking, final String smartValue, final LocalRepository localRepo, final OperationReporter reporter) throws ProcessException {

        if (tracking == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        if (localRepo == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }

        if (reporter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }

        final List refs = tracking.getRefs();
        if (refs == null) {
            return;
        }

        for (Iterator rI = refs.iterator(); rI.hasNext(); ) {

            final Object value = rI.next();
            // Commit-id selections have no branch to configure, so they are skipped.
            if (!(value instanceof RefName)) {

                continue;
            }

            final RefName localBranchName = (RefName) value;
            final RefSpec2 targetRef = tracking.getTargetFor(localBranchName);
            // Refs added without a target spec, such as through addBranch, get no upstream here.
            if (targetRef == null) {

                continue;
            }
            final String targetBranchName = targetRef.getName();

            // The repository config is reloaded on each pass of the loop.
            final RemoteBranch remoteBranch = RepositoryConfig2.load(localRepo.getValidRepository(), localRepo.getPathProvider()).findRemoteBranch(smartValue);
            final RefName targetRemoteRef;
            if (remoteBranch != null) {
                // remote branch is known: map the name through its branch layout
                final EolConverter eolConverter = localRepo.getRepository();
                final SvnBranchLayout layout;
                try {
                    layout = eolConverter.getRemotes().getRemote(remoteBranch.getRef()).getLayout();
                } catch (final NorteRexException e) {
                    throw ExceptionMapper.translate(e);
                }

                final BranchBinding spec = layout.findSpecForLocal(RefName.resolve(RefName.branch(targetBranchName)));
                // When the layout has no spec, the local branch ref is deleted and the method
                // returns at once, so later refs in the list get no upstream.
                if (spec == null) {
                    // pushed branch has no spec in the layout
                    try {
                        eolConverter.deleteRef(RefName.resolve(localBranchName));
                        return;
                    } catch (final NorteRexException e) {
                        throw ExceptionMapper.translate(e);
                    }
                }
                targetRemoteRef = RefName.of(spec.getGitRef().name());
            } else {
                // remote branch unknown: use the plain remote branch name
                targetRemoteRef = RefName.remote(smartValue, targetBranchName);
            }

            // Both paths of the branch above end with targetRemoteRef set, so every ref that
            // reaches here gets an upstream.
            RepositoryConfig2.setUpstream(localBranchName, targetRemoteRef, reporter.getStatus(), localRepo);
        }
    }

    /**
     * HEAD prints as "HEAD", branches by quoted short name and tags by quoted full name.
     * Non-RefName keys print their first value, and any other RefName kind throws
     * ConfigurationException.
     */
    private static String describeRef(final TextPair key) {
        if (!(key instanceof RefName)) {
            return key.getFirst();
        }
        final RefName ref = (RefName) key;
        if (ref.isHead()) {
            return "HEAD";
        }
        if (ref.isLocalOrRemoteBranch()) {
            return "'" + ref.getShortName() + "'";
        }
        if (ref.isTag()) {
            return "'" + ref.getFullName() + "'";
        }
        throw new ConfigurationException();
    }
}
