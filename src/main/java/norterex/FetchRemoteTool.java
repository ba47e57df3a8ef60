/*
 * Fetch-from-remote command plus a listing of remote refs not yet present locally. Visibility and
 * enablement come from the status filter's remote entry, and execute registers a FetchFactory for
 * the selected repository and remote. collectRemoteRefs opens the repository and lists remote refs
 * for the ref spec prefix and for each extra prefix. It subtracts refs already mirrored locally
 * and keeps only branches or refs under an extra prefix.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.miratra.core.gui.WindowSettings;
import org.jetbrains.annotations.NotNull;

public final class FetchRemoteTool extends RepositoryOperations2 {
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.branchmanager");
    /**
     * Extra ref prefixes, read as a semicolon list from the fetch.more.additionalRefs setting with
     * "changes/" given as default. Each prefix is queried under refs/ and treated as branch-like.
     */
    private static final List additionalRefs = GitBranchListing.splitSemicolonList(ConfigReader.getString("fetch.more.additionalRefs", "changes/"));
    final WindowSettings remoteRef;

    public FetchRemoteTool(@NotNull final LogModel model, @NotNull final AppliedContext context, @NotNull final WindowSettings remoteRef) {
        super(model, context);
        this.remoteRef = remoteRef;
        model.addListener(this);
    }

    @Override
    protected boolean matchFiltered(Object model) {
        return isApplicable((LogModel) model);
    }

    protected boolean isApplicable(@NotNull final LogModel model) {
        RemoteUrlEntry entry = model.getStatusFilter().findRemote(null, true, true);
        // Without a remote entry, the tool applies when one repository is selected and the
        // presentation has matches; with one, when its URL entry is a remote. This lookup passes
        // null where execute passes the current selection.
        return entry == null ? model.getSingleBranch() != null && model.getPresentation().hasMatches() : entry.getUrlEntry().isRemote();
    }

    @Override
    protected boolean include(Ancestor model) {
        return isEnabled((LogModel) model);
    }

    protected boolean isEnabled(@NotNull final LogModel model) {
        ViewMode statusFilter = model.getStatusFilter();
        // An active filter decides by matching; otherwise it is enabled where it applies.
        return statusFilter.isActive() ? statusFilter.matches() : isApplicable(model);
    }

    @Override
    protected void handle(Object model) {
        execute((LogModel) model);
    }

    protected void execute(@NotNull final LogModel model) {
        RemoteUrlEntry entry = model.getStatusFilter().findRemote(model.getPresentation().selectSingle(true, false), true, false);
        // With no remote under the selection, the user is prompted to pick one.
        if (entry == null) {
            model.selectFirstBranch("Select the remote to fetch from.");
        } else {
            final Repository3 repo = Preconditions.checkNotNull(model.getSingleBranch());
            // The cast requires the URL entry to be a RemoteEntry3.
            final RemoteEntry3 remoteEntry = (RemoteEntry3) Preconditions.checkNotNull(entry.getUrlEntry());
            this.context.getOperationFilter().register(new FetchFactory(this, repo, remoteEntry, entry));
        }
    }

    @NotNull
    final Set collectRemoteRefs(@NotNull final RepositoryFileMapper context, @NotNull final RemoteEntry3 remoteEntry, @NotNull final RepositoryOpener opener, @NotNull final CancelToken cancelToken) throws ProcessCancelledException {
        String startFrom = null;
        CgRefSpec refSpec = remoteEntry.getRefSpec();
        if (refSpec != null) {
            startFrom = refSpec.getSource();
        }

        // Any source under refs/heads/ is widened to the whole refs/heads/ prefix, so
        // refs/heads/main lists every remote head. Without a ref spec source, an empty prefix is
        // passed.
        if (startFrom != null && startFrom.startsWith("refs/heads/")) {
            startFrom = "refs/heads/";
        }

        LocalRepository openCopy = opener.open(context);

        Set result;
        try {
            try {
                LsRemoteCommand command = new LsRemoteCommand(openCopy.getDirectory(), openCopy.getRepoOptions(), openCopy.getPathProvider());
                Set refs = new HashSet();
                // Only the map keys are kept; they are iterated as RefName values below.
                refs.addAll(command.listRefs(remoteEntry, startFrom != null ? startFrom : "", OutputListener.SILENT, cancelToken).keySet());
                // Example: with the default list, refs/changes/ is queried in addition.
                for (final String name : (List<String>) additionalRefs) {
                    refs.addAll(command.listRefs(remoteEntry, "refs/" + name, OutputListener.SILENT, cancelToken).keySet());
                }

                // refs which are already known locally for this remote
                Set trackedRefs = new HashSet();
                // This remote's remote-tracking branches are mapped back to plain branch names, so
                // a listed head that is already fetched compares equal and is dropped.
                final List remoteBranches = GitBranchListing.remoteBranches(openCopy.getValidRepository());
                for (final RefName ref : (List<RefName>) remoteBranches) {
                    RemoteName remoteId = ref.getRemote();
                    // Refs with no remote part, or belonging to another remote, are ignored.
                    if (remoteId != null && ObjectUtil.equal(remoteId.getName(), remoteEntry.getName())) {
                        trackedRefs.add(RefName.branch(ref.getBranchName()));
                    }
                }

                // Local groups under the remote's extra prefixes also count as tracked. Their full
                // name minus the leading refs/ selects the group, and each target is rebuilt as
                // refs/ plus its branch name for comparison.
                for (final String name : (List<String>) additionalRefs) {
                    RefName remote = RefName.remote(remoteEntry.getName(), name);
                    List targets = openCopy.getRefGroup(remote.getFullName().substring("refs/".length()));
                    for (final RefTarget target : (List<RefTarget>) targets) {
                        RefName b = target.getRef();
                        trackedRefs.add(RefName.of("refs/" + b.getBranchName()));
                    }
                }

                result = new HashSet();
                for (final RefName ref : (Set<RefName>) refs) {
                    if (trackedRefs.contains(ref)) {
                        continue;
                    }

                    // A ref is kept if it is a branch or its short name starts with any extra
                    // prefix; the |= accumulates across all prefixes.
                    boolean isBranch = ref.isBranch();
                    for (final String name : (List<String>) additionalRefs) {
                        isBranch |= ref.getShortName().startsWith(name);
                    }
                    if (!isBranch) {
                        continue;
                    }

                    result.add(ref);
                }
            } catch (ProcessCancelledException ex) {
                throw ex;
            } catch (ProcessException ex) {
                LOG.error("Error while fetching distant branches from " + remoteEntry.getName() + ": " + ex.getMessage());
                return Collections.emptySet();
            }
        } finally {
            // Closed on every path, including the early empty-set return.
            openCopy.close();
        }

        return result;
    }
}
