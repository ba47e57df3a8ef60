package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.layout.GridData;
import com.miratra.core.gui.LinkMenu;
import com.miratra.core.gui.MarkdownBuffer;
import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CommitDetailsView extends AbstractLinkPanel {
    /**
     * A raw comparator that casts entries to NodeView and compares their labels; writeRefs sorts
     * LogEntry lists with it.
     */
    private static final Comparator REF_ORDER = new SortKeyComparator();
    
    private final ViewBinder cache;
    private final GitLogController table;
    private final CommitBranchLookup branchLookup;
    private final CommentController refRenderer;
    private final LabelProvider repoModel;
    private final CommitSelectionListener eventBus;
    private final FileMapperProvider sessionProvider;
    /**
     * Package-visible and assigned only through setSource after construction;
     * PendingRefreshRunnable reads it directly and skips refreshing while it is null or busy.
     */
    SelectionModel commitSource;
    
    
    public CommitDetailsView(final GitLogController table, final CommitBranchLookup branchLookup, final CommentController provider, final LabelProvider repoModel, final CommitSelectionListener eventBus, final DateFormats f, final GravatarCache ref, @NotNull final FileMapperProvider sessionProvider, final Config2 cfg, final ActionContext labels) {
        super(ref, cfg, f, labels);
        this.cache = new ViewBinder();
        this.table = table;
        this.branchLookup = branchLookup;
        this.refRenderer = provider;
        this.repoModel = repoModel;
        this.eventBus = eventBus;
        this.sessionProvider = sessionProvider;
        // Each change notification reaching the listener is handed to SwtThreads.runInSwtThread as
        // this runnable, which refreshes the view only once a source is set and idle.
        final CommitRefreshListener listener = new CommitRefreshListener(this, new PendingRefreshRunnable(this));
        repoModel.populate(listener);
    }
    
    
    /**
     * A node without a log entry is ignored; otherwise the entry's committer value is passed to
     * showMessage.
     */
    protected void showCommitter(final RepositoryTreeNode item) {
        final GitLogEntry header = item.getRepository();
        if (header == null) { return; }
        this.showMessage(header.getCommitter());
    }
    
    
    protected void writeSummary(final RepositoryTreeNode item, final MarkdownBuffer buf) {
        final GitLogEntry header = item.getRepository();
        if (header == null) { return; }
        // Labels are written between setStyle(-1) and setStyle(0) with the extra argument 16, and
        // values follow in style 0; the same pattern recurs in every label below.
        buf.setStyle(-1);
        buf.write("SHA ", 16);
        buf.setStyle(0);
        final RevisionId id = header.getDetails();
        // The visible text is the short SHA, but the link target carries the full SHA, so the copy
        // action receives the complete id.
        buf.writeLink(ShaShortener.shorten(id), "norterex://copyCommit?" + id.getSha());
        // describe may return null, in which case the 'open' link is left out entirely.
        final String path = this.repoModel.describe(id);
        if (path != null) {
            buf.write(" (");
            buf.writeLink("open", path);
            buf.write(")");
        }
        // The graph marks the commits of a shallow clone's boundary (the log cache's shallow set).
        if (item.getItem().isFavorite()) { buf.write(" (shallow)", 16); }
        buf.newLines(1);
        final String author = header.getAuthor();
        final String committer = header.getSubject();
        buf.setStyle(-1);
        buf.write("by ", 16);
        buf.setStyle(0);
        final Date t1 = header.getCommitTime();
        this.formatPerson(author, header.getCommitter(), t1, buf);
        // A second 'committed by' line appears only when the author and subject values differ by
        // ObjectUtil.equal; when they are equal, the header shows a single 'by' line.
        if (!ObjectUtil.equal(author, committer)) {
            buf.setStyle(-1);
            buf.newLines(1);
            buf.write("committed by ", 16);
            buf.setStyle(0);
            Date t2 = header.getTime();
            // When both times format to the same text, t2 is set to null, so the same date is not
            // shown twice; if either time is null, t2 is kept as it is.
            if (t1 != null && t2 != null && this.formatDate(t1).equals(this.formatDate(t2))) { t2 = null; }
            this.formatPerson(committer, header.getBody(), t2, buf);
        }
        buf.newLines(1);
        final List<RevisionId> raw = header.getParentIds();
        // While the table is busy, more commits are still loading.
        final boolean pending = this.commitSource.isBusy();
        // Parent nodes are linked only if the graph has exactly one link per raw parent id and
        // loading has finished. For example, a merge with 2 parent ids but only 1 loaded link
        // falls through to the plain-text list below.
        if (raw.size() == item.getLinks().size() && !pending) {
            final List<RepositoryTreeNode> parents = item.getLinks();
            if (parents.size() > 0) {
                buf.write(parents.size() > 1 ? "parents " : "parent ", 16);
                writeCommitLinks(parents, buf);
            }
        } else if (raw.size() > 0) {
            buf.write((raw.size() > 1) ? "parents " : "parent ", 16);
            final Iterator<RevisionId> i = raw.iterator();
            while (i.hasNext()) {
                final RevisionId j = i.next();
                buf.write(ShaShortener.shorten(j));
                if (i.hasNext()) { buf.write(", "); }
            }
            if (pending) { buf.write(" (not all loaded)", 16); }
        }
    }
    
    
    /**
     * The order is fixed: message, commit id through the comment controller, children, branches
     * from the branch lookup, branch refs, then tag refs, each section separated by new lines.
     */
    protected void writeDetails(final RepositoryTreeNode item, final MarkdownBuffer buf) {
        final GitLogEntry header = item.getRepository();
        if (header == null) { return; }
        this.writeMessage(header.getMessage(), buf);
        buf.newLines(2);
        this.writeCommitId(item, buf);
        buf.newLines(2);
        // Sorting a copy leaves the node's own child list in its original order.
        final List<RepositoryTreeNode> children = sortedCopy(item.getChildNodes());
        if (!children.isEmpty()) {
            buf.write("children ", 16);
            writeCommitLinks(children, buf);
        }
        buf.newLines(1);
        this.writeBranches(item, buf);
        buf.newLines(1);
        // filterRefs splits the node's entries by isRemovable: false here keeps branch entries,
        // and true below keeps tags.
        this.writeRefs(item, false, buf);
        buf.newLines(1);
        this.writeRefs(item, true, buf);
    }

    @Override
    protected String formatTitle(final ListenerMarker model) { return this.headerText((RepositoryTreeNode)model); }
    @Override
    protected void formatHeader(final ListenerMarker o, final MarkdownBuffer a) { this.writeSummary((RepositoryTreeNode)o, a); }
    @Override
    protected void formatBody(final ListenerMarker lt, final MarkdownBuffer o) { this.writeDetails((RepositoryTreeNode)lt, o); }
    @Override
    protected void setCommit(final ListenerMarker savedChanges) { this.showCommitter((RepositoryTreeNode)savedChanges); }
    
    
    /**
     * Builds 'Commit <short sha>: <name>' and passes the builder to Strings.abbreviate with 76 and
     * '...'; returns null when the node has no log entry.
     */
    protected String headerText(@NotNull final RepositoryTreeNode item) {
        final GitLogEntry header = item.getRepository();
        if (header == null) { return null; }
        final StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append("Commit ");
        paramBuilder.append(ShaShortener.shorten(header.getDetails()));
        paramBuilder.append(": ");
        paramBuilder.append(header.getName());
        Strings.abbreviate(paramBuilder, 76, "...");
        return paramBuilder.toString();
    }
    
    
    @Override
    public void open(@NotNull final String url) {
        // The comment controller gets the first chance at every URL, and a true result ends
        // handling.
        if (this.refRenderer.isSelected(url)) { return; }
        // Commit links go to showText with the parsed SHA, selectRef links go to selectRef, and
        // anything else goes to the base panel.
        final String sha = this.parseSelectCommit(url);
        if (sha != null) { this.showText(sha); return; }
        final String selected = this.parseMailto(url);
        if (selected != null) { this.selectRef(selected); return; }
        super.open(url);
    }
    
    
    @Nullable
    @Override
    public String getTooltip(@NotNull final String url) {
        final String sha = this.parseSelectCommit(url);
        // A commit tooltip is offered only for text that Shas.isSha accepts; other commit URLs
        // fall through to the branch and base checks.
        if (sha != null && Shas.isSha(sha)) { return "Select commit with SHA " + ShaShortener.shorten(sha); }
        final String selected = this.parseMailto(url);
        if (selected != null) { return "Select branch " + selected; }
        return super.getTooltip(url);
    }


    @Override
    public void fillMenu(@NotNull final String url, @NotNull final LinkMenu menu, @NotNull final StyledText text) {
        // Branch links get exactly a select action and a copy action, and the base menu is not
        // filled for them.
        final String selected = this.parseMailto(url);
        if (selected != null) {
            menu.addAction(new SelectBranchAction(this, "Select Branch", selected));
            menu.addAction(new ShowDisplayTask(this, "Copy Branch", selected));
            return;
        }
        super.fillMenu(url, menu, text);
    }
    
    
    @Override
    protected void showText(@NotNull final String text) {
        // Invalid text shows an error dialog and returns before Shas.parse is reached.
        if (!Shas.isSha(text)) { Dialogs.showError("Commit not valid", "Text '" + text + "' is no valid SHA.", null, false, this.resources); return; }
        final RevisionId sha = Shas.parse(text);
        final RepositoryTreeNode node = this.commitSource.findItem(sha);
        // A commit already present in the table is selected directly; otherwise a SET selection
        // request for the SHA goes to the event bus.
        if (node != null) { this.commitSource.selectItem(node); return; }
        this.eventBus.onSelect(new SelectionRequest(sha, SelectionMode.SET));
    }
    
    
    public void setSource(final SelectionModel source) { this.commitSource = source; }


    @NotNull
    public Control createDetailsPanel(final Composite parent, final GridData layout) {
        final Control detailsView = this.createScroller(parent);
        detailsView.setLayoutData(layout);
        return detailsView;
    }
    
    
    /**
     * The line handler is looked up by the repository config of the current mapper, which must be
     * a BranchContext for the cast to succeed.
     */
    private void writeMessage(final String text, @NotNull final MarkdownBuffer buf) {
        final String formatted = Strings.normalize(text);
        final LineHandler visitor = this.cache.getView(((BranchContext)this.sessionProvider.getMapper()).getRepoConfig());
        // Streaming covers at most the first line of the message: the writer ends it at the first
        // line break, and the call after handleLine ends it for messages that have no break.
        buf.setStreaming(true);
        visitor.handleLine(formatted, new FirstLineWriter(this, buf));
        buf.setStreaming(false);
    }
    
    
    /**
     * Selects the first visible row that has an entry equal to the given ref. Failing that, it
     * asks the log controller to select the ref and, on success, updates the visible sets. An
     * error dialog appears only when both attempts fail.
     */
    final void selectRef(final String mailto) {
        final RefName ref = RefName.of(mailto);
        for (final RepositoryTreeNode item : (List<RepositoryTreeNode>) this.commitSource.getVisibleItems()) {
            for (final LogEntry parent : (List<LogEntry>) item.getParents()) {
                if (parent.getCommit().equals(ref)) {
                    this.commitSource.selectItem(item);
                    return;
                }
            }
        }
        if (this.table.selectCommit(ref)) {
            this.table.updateVisibleSets();
            return;
        }
        Dialogs.showError("Commit not found", "Commit '" + mailto + "' is currently not displayed in the table.", null, false, this.resources);
    }
    
    
    private void writeBranches(@NotNull final RepositoryTreeNode item, @NotNull final MarkdownBuffer buf) {
        // The lookup's list is copied before sorting with BranchFirstComparator, so the returned
        // list is not reordered.
        final List<RefName> branches = this.branchLookup.findBranches(item.getItem());
        if (branches.isEmpty()) { return; }
        buf.write("on branches ", 16);
        final List<RefName> sorted = new ArrayList<RefName>(branches);
        Collections.sort(sorted, BranchFirstComparator.INSTANCE);
        // Branch refs that sit on this very node are written as plain text, since a link would
        // lead back to this row; every other branch becomes a selectRef link with its full name.
        final Set knownBranches = new HashSet();
        for (final LogEntry parent : (List<LogEntry>) filterRefs(item.getParents(), false)) { knownBranches.add(parent.getCommit()); }
        final Iterator<RefName> i = sorted.iterator();
        while (i.hasNext()) {
            final RefName branch = i.next();
            final String name = branch.getShortName();
            if (knownBranches.contains(branch)) { buf.write(name); } else { buf.writeLink(name, "norterex://selectRef?" + branch.getFullName()); }
            if (i.hasNext()) { buf.write(", "); }
        }
    }
    
    
    private void writeCommitId(@NotNull final RepositoryTreeNode item, @NotNull final MarkdownBuffer buf) {
        final RevisionId sha = item.getCommit();
        // A node without a commit id writes nothing for this section.
        if (sha == null) { return; }
        this.refRenderer.drawRef(sha, buf);
    }
    
    
    /**
     * Writes the chosen entries sorted by label as plain tooltip text separated by commas, and
     * writes nothing, not even the label, when none match.
     */
    private void writeRefs(@NotNull final RepositoryTreeNode item, final boolean tags, @NotNull final MarkdownBuffer buf) {
        final List<LogEntry> nodes = filterRefs(item.getParents(), tags);
        if (nodes.isEmpty()) { return; }
        if (tags) { buf.write("tags ", 16); } else { buf.write("branches ", 16); }
        final List<LogEntry> sorted = new ArrayList<LogEntry>(nodes);
        Collections.sort(sorted, CommitDetailsView.REF_ORDER);
        final Iterator<LogEntry> i = sorted.iterator();
        while (i.hasNext()) {
            final LogEntry curParent = i.next();
            buf.write(curParent.getTooltip());
            if (i.hasNext()) { buf.write(", "); }
        }
    }
    

    @Nullable
    private String parseMailto(final String url) { return url.startsWith("norterex://selectRef?") ? url.substring("norterex://selectRef?".length()) : null; }

    
    /**
     * Each node with a log entry becomes a selectCommit link that shows the short SHA and carries
     * the full SHA in its target.
     */
    private static void writeCommitLinks(@NotNull final List<RepositoryTreeNode> nodes, @NotNull final MarkdownBuffer buf) {
        final Iterator<RepositoryTreeNode> i = nodes.iterator();
        while (i.hasNext()) {
            final RepositoryTreeNode item = i.next();
            final GitLogEntry header = item.getRepository();
            if (header == null) { continue; }
            final String sha = header.getDetails().getSha();
            final String url = "norterex://selectCommit?" + sha;
            buf.writeLink(ShaShortener.shorten(header.getDetails()), url);
            if (i.hasNext()) { buf.write(", "); }
        }
    }
    

    private static List sortedCopy(final List<RepositoryTreeNode> original) {
        final List<RepositoryTreeNode> copy = new ArrayList<RepositoryTreeNode>(original);
        // In the graph's order: a node's row (RefNode.getWidth), topmost first.
        copy.sort(java.util.Comparator.comparingInt(node -> node.getNode().getWidth()));
        return copy;
    }


    @NotNull
    private static List filterRefs(@NotNull final List<LogEntry> nodes, final boolean tags) {
        final List<LogEntry> res = new ArrayList<LogEntry>();
        for (final LogEntry curParent : nodes) {
            if (curParent.isRemovable() != tags) { continue; }
            res.add(curParent);
        }
        return res;
    }
}
