/*
 * Renders repository tree nodes as a composite icon, trailing label text and a tooltip for each
 * tracked item. Items whose descriptor path is FilePath.ROOT get extra handling from their
 * Repository3 data, the on-disk attributes of the bound directory, and ahead/behind counts from a
 * TrackingStateCache; other items show only their state icon and, when the display name differs,
 * their file name. getItemStyle mutates and returns one shared CompositeIcon, so each call
 * overwrites what the previous cell set. addListener hooks a refresh listener onto the cache.
 */
package norterex;

import java.io.File;

import com.miratra.core.gui.PaintedIcon;
import com.miratra.common.gui.CompositeIcon;
import com.miratra.core.gui.ColorSpec;
import com.miratra.core.gui.MarkdownLabelRenderer;
import com.miratra.core.gui.MarkdownWriter;
import com.miratra.common.gui.IconOverlay;

import org.jetbrains.annotations.NotNull;

/**
 * Renderer for a repository tree item.
 */
public final class ChangeTreeRenderer extends RepositoryNodeRenderer {
    /**
     * Source of per-repository tracking data (local and remote commits, remote ref) used for
     * badges and tooltips.
     */
    private final TrackingStateCache repoInfo;
    /**
     * Single icon reused for every cell; its base is the plain NORMAL icon and its two overlays
     * are set on each getItemStyle call.
     */
    private final CompositeIcon panel;
    private final IconOverlay iconSlot;
    private final IconOverlay cloningFlag;

    public ChangeTreeRenderer(@NotNull TrackingStateCache repoInfo, @NotNull FileStatusProvider fap) {
        super(fap);
        this.repoInfo = repoInfo;

        this.panel = CompositeIcon.create(ChangeStatus2.forState(FileStatus3.TRACKED, 0).getIcon(false, false), 0, 0);

        // First overlay carries the state icon chosen in getItemStyle.
        this.iconSlot = panel.addOverlay();

        // Second overlay is driven by applyBadges for roots and hidden for every other item.
        this.cloningFlag = panel.addOverlay();
    }

    @Override
    public PaintedIcon getItemStyle(ConfigurableItem item, Repository4 binding, CellContext anAcceptFilter) {
        TrackedItem change = (TrackedItem) item;
        FileStatus3 status = change.getIndexEntry();

        FileAttributes file = null;

        if (binding != null) {
            // File attributes are read only when the item has a binding; without one, every
            // disk-based branch below sees null.
            file = this.repositories.getFileInfo(binding.getAbsoluteDirectory(), false);
        }
        // A directory on disk raises the level to at least 1, so a tracked directory with no
        // direct or indirect link still maps to MODIFIED.
        int statusMask = getStateLevel(change, (file != null) && (file.isDirectory()));
        PaintedIcon icon;
        if (change.getDescriptor().getPath().equals(FilePath.ROOT)) {
            Repository3 repository = change.getFileInfo();
            RepositoryValidity kind = repository.getValidity();
            ChangeStatus2 lookup;
            // Checked in priority order: hidden directory, invalid repository, conflicts, a
            // running operation, then the plain state mapping.
            if ((file != null) && (file.isHidden())) {
                lookup = ChangeStatus2.NORMAL;
            } else if ((kind != null) && (kind != RepositoryValidity.VALID)) {
                // Any invalid validity other than MISSING shows as IGNORED.
                if (kind == RepositoryValidity.MISSING) {
                    lookup = ChangeStatus2.MISSING;
                } else {
                    lookup = ChangeStatus2.IGNORED;
                }
            } else if (repository.hasConflicts()) {
                lookup = ChangeStatus2.CONFLICT;
            } else if (repository.getOperation() != RepositoryOperation2.NORMAL) {
                lookup = ChangeStatus2.MERGE;
            } else {
                lookup = ChangeStatus2.forState(status, statusMask);
            }
            // Root icons always request the marked variant, so the selection flag makes no
            // difference to the icon here.
            icon = lookup.getIcon(anAcceptFilter.isSelected(), true);
            BranchTracking info = this.repoInfo.getState(repository);

            boolean outgoing = false;
            // A link on disk counts as incoming even when tracking data exists, because the later
            // results are ORed onto it.
            boolean incoming = (file != null) && (file.isLink());

            // Tracking data takes precedence; the disk attributes' status code and flags are
            // consulted only when the cache has no state for this repository.
            if (info != null) {
                outgoing = info.getLocalCommits().size() > 0;
                incoming |= info.getRemoteCommits().size() > 0;
            } else if (file != null) {
                outgoing = file.getStatusCode() > 0;
                incoming |= file.getFlags() > 0;
            }
            applyBadges(outgoing, incoming, this.cloningFlag);
        } else {
            ChangeStatus2 lookup = ChangeStatus2.forState(status, statusMask);
            // Non-root items use the unmarked icon, plain or selected according to the cell.
            icon = lookup.getIcon(anAcceptFilter.isSelected(), false);
            this.cloningFlag.setVisible(false);
        }
        // Must follow both branches, since the shared panel still shows the previous cell's icon
        // until this point.
        this.iconSlot.setIcon(icon);
        return this.panel;
    }

    @Override
    public void renderItemText(ConfigurableItem item, CellContext selectable, Repository4 binding, MarkdownWriter writer) {
        TrackedItem change = (TrackedItem) item;
        // For non-root items the file name is appended only when it differs from the display name,
        // e.g. label Docs with name docs writes " (docs)"; nothing else is written.
        if (!change.getDescriptor().getPath().equals(FilePath.ROOT)) {
            String label = change.getName();
            String name = change.getDescriptor().getName();
            if (!ObjectUtil.equal(label, name)) {
                writer.write(" (" + name + ")");
            }
            return;
        }
        Repository3 repository = change.getFileInfo();
        RepositoryValidity kind = repository.getValidity();
        // A root without validity information gets no suffix at all.
        if (kind == null) {
            return;
        }
        FileAttributes file = null;

        if (binding != null) {
            file = this.repositories.getFileInfo(binding.getAbsoluteDirectory(), false);
        }
        // Written without a leading space, unlike every other suffix in this method.
        if ((file != null) && (file.isHidden())) {
            writer.write("<cloning>");
        } else if (kind != RepositoryValidity.VALID) {
            // Invalid repositories show their validity name in angle brackets, written in style
            // 16.
            writer.setStyle(16);

            writer.write(" <");
            writer.write(kind.toString());
            writer.write(">");
        } else {
            RepositoryOperation2 op = repository.getOperation();
            // A running rebase, merge or cherry-pick replaces the branch or commit suffix
            // entirely.
            if (op == RepositoryOperation2.REBASING) {
                writer.setStyle(3);
                writer.write(" <rebasing>");
            } else if (op == RepositoryOperation2.MERGING) {
                writer.setStyle(3);
                writer.write(" <merging>");
            } else if (op == RepositoryOperation2.CHERRY_PICKING) {
                writer.setStyle(3);
                writer.write(" <cherry-picking>");
            } else {
                RefName branch = repository.getHead();
                CommitSummary head = repository.getRepository();
                RevisionInfo revInfo = repository.getBranchType();
                // The revision is optional and is appended as ", r" plus the number only when
                // present.
                Long rev = revInfo != null ? revInfo.revision() : null;

                boolean selected = selectable.isSelected();

                // A branch wins over a detached commit; style 16 is set only for unselected cells,
                // e.g. branch main with revision 42 writes " (main, r42)".
                if (branch != null) {
                    if (!selected) {
                        writer.setStyle(16);
                    }
                    writer.write(" (" + branch.getShortName());
                    if (rev != null) {
                        writer.write(", r" + rev);
                    }
                    writer.write(")");
                } else if (head != null) {
                    if (!selected) {
                        writer.setStyle(16);
                    }
                    String shortMessage = head.getSubject();
                    // The detached form writes the shortened commit id, the optional revision and
                    // the subject in italics, e.g. " (<short id>, r42: <subject>)".
                    writer.write(" (" + ShaShortener.shorten(head.getId()) + (rev != null ? ", r" + rev : "") + ": ");
                    writer.setItalic(true);
                    writer.write(shortMessage);
                    writer.setItalic(false);
                    writer.write(")");
                } else {
                    // With neither branch nor commit, style 16 is applied even for selected cells.
                    writer.setStyle(16);
                    writer.write(" (<unknown branch/commit>)");
                }
            }
        }
    }

    @Override
    public void renderItemTooltip(ConfigurableItem item, MarkdownWriter buf) {
        TrackedItem change = (TrackedItem) item;
        if (change.getDescriptor().getPath().equals(FilePath.ROOT)) {
            Repository3 repository = change.getFileInfo();
            RepositoryValidity kind = repository.getValidity();
            // An invalid root gets a one-line tooltip naming its validity and nothing else.
            if ((kind != null) && (kind != RepositoryValidity.VALID)) {
                buf.write("Repository is ");
                buf.setBold(true);
                buf.write(kind.toString());
                buf.setBold(false);
                return;
            }
        }
        // Any link, direct or indirect, in the worktree or the index marks the item as changed.
        boolean worktreeChanged = (change.getWorktreeStatus() != LinkKind.NONE) || (change.getIndexStatus() != LinkKind.NONE);
        FileStatus3 status = change.getIndexEntry();
        buf.setBold(true);
        // A changed tracked item shows the modified-files text instead of its state description;
        // other states show their description, plus the modified text when changed unless the
        // state is ignored, skipped, missing or untracked.
        if (status == FileStatus3.TRACKED) {
            if (!worktreeChanged) {
                buf.write(FileStatus3.describe(status));
            } else {
                buf.write(MenuLabels.modifiedFilesText());
            }
        } else {
            buf.write(FileStatus3.describe(status));
            if ((status != FileStatus3.IGNORED) &&
                    (status != FileStatus3.SKIPPED) &&
                    (status != FileStatus3.MISSING) &&
                    (status != FileStatus3.UNTRACKED) && (worktreeChanged)) {
                buf.write(MenuLabels.modifiedFilesText());
            }
        }
        buf.setBold(false);
        if (change.getDescriptor().getPath().equals(FilePath.ROOT)) {
            // The location line appears only for a root whose own path is empty.
            if (change.getPath().length() == 0) {
                File location = change.getResolved().getFile();
                buf.newLines(1);
                MarkdownLabelRenderer.renderLabel("Location", buf);
                buf.write(PathUtil.getShortener().shorten(location.getAbsolutePath()));
            }

            Repository3 repository = change.getFileInfo();
            RefName branch = repository.getHead();
            if (branch != null) {
                buf.newLines(1);
                MarkdownLabelRenderer.renderLabel("Branch", buf);
                String shortname = branch.getShortName();
                buf.write(shortname);

                BranchTracking state = this.repoInfo.getState(repository);
                // Ahead/behind counts and the remote name are written only when the cached state
                // has a remote ref.
                RefName remoteRef = state != null ? state.getRemoteRef() : null;
                if (remoteRef != null) {
                    buf.write(" ");
                    CommitLogEntry.appendAheadBehind(state.getLocalCommits().size(), state.getRemoteCommits().size(), buf);
                    buf.setColor((ColorSpec) null);
                    buf.write(" ");
                    String remote = remoteRef.getShortName();
                    int slash = remote.indexOf('/');
                    // When the remote ref is a remote name, a slash and the same branch name, the
                    // remote part is written plainly and the slash and branch in style 16, e.g.
                    // branch main with origin/main; slash > 0 sends refs without a slash or
                    // starting with one to the plain branch.
                    if ((slash > 0) && (ObjectUtil.equal(shortname, remote.substring(slash + 1)))) {
                        buf.write(remote.substring(0, slash));
                        buf.setStyle(16);
                        buf.write("/");
                        buf.write(shortname);
                        buf.setColor((ColorSpec) null);
                    } else {
                        buf.write(remote);
                    }
                }
            } else {
                // Without a branch, the full commit id is shown instead.
                RevisionId commitId = repository.getCurrentRef();
                if (commitId != null) {
                    buf.newLines(1);
                    MarkdownLabelRenderer.renderLabel("Commit", buf);
                    buf.write(commitId.getSha());
                }
            }

            RevisionInfo revInfo = repository.getBranchType();
            Long rev = revInfo != null ? revInfo.revision() : null;
            if (rev != null) {
                buf.newLines(1);
                MarkdownLabelRenderer.renderLabel("Revision", buf);
                buf.write(String.valueOf(rev));
            }

            RepositoryOperation2 op = repository.getOperation();
            if (op == RepositoryOperation2.REBASING) {
                buf.newLines(1);
                buf.write("Rebasing");
            } else if (op == RepositoryOperation2.MERGING) {
                buf.newLines(1);
                buf.write("Merging ");
                StringBuilder sb = new StringBuilder();
                // Commit references in the log text are labelled by CommitRefLabeler, which falls
                // back to the raw SHA when no description exists.
                Replacer replacer = new CommitRefLabeler(this, repository);
                Strings.appendReplaced(repository.getLogEntries(), sb, replacer);
                buf.write(sb.toString());
            } else if (op == RepositoryOperation2.CHERRY_PICKING) {
                buf.newLines(1);
                buf.write("Cherry-picking");
            }
        }
    }

    /**
     * Registers a RefreshListener4 holding this renderer and the given table with the tracking
     * cache.
     */
    public void addListener(RepositoryTreeTable handler) {
        this.repoInfo.addListener(new RefreshListener4(this, handler));
    }

    /**
     * Direct links in worktree or index give 2, indirect links or the dirty flag give 1, otherwise
     * 0; forState only tells 0 apart from nonzero.
     */
    private static int getStateLevel(TrackedItem anItem, boolean isDirty) {
        if ((anItem.getWorktreeStatus() == LinkKind.DIRECT) || (anItem.getIndexStatus() == LinkKind.DIRECT)) {
            return 2;
        }
        if ((anItem.getWorktreeStatus() == LinkKind.INDIRECT) || (anItem.getIndexStatus() == LinkKind.INDIRECT) || isDirty) {
            return 1;
        }
        return 0;
    }

}
