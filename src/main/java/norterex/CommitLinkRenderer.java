/*
 * Renders a commit's details as markdown. The header holds the short SHA, the author and links to
 * the parents; the body holds the escaped short id and links to the children. The base panel calls
 * formatHeader, formatBody, formatTitle and setCommit, and each casts its marker to CommitRow and
 * hands it to a typed method here. A link that parseSelectCommit recognizes selects the matching
 * row in the commit table, so setCommitList must be called before such a link is opened.
 */
package norterex;

import com.miratra.core.gui.DisposeNotifier;
import com.miratra.core.gui.OptionControl;
import com.miratra.core.gui.LinkOption;
import com.miratra.core.gui.MarkdownBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import org.jetbrains.annotations.NotNull;

final class CommitLinkRenderer extends AbstractLinkPanel {
    /**
     * Table that showText searches and selects in; it stays null until setCommitList is called.
     */
    private CommitTableModel commitList;

    /**
     * The null checks run after super has already received the arguments, so a null argument
     * reaches the base constructor before it is rejected.
     */
    public CommitLinkRenderer(@NotNull final GravatarCache gravatarCache, @NotNull final Config2 executor, @NotNull final DateFormats dateFormats, @NotNull final ActionContext actionContext) {
        super(gravatarCache, executor, dateFormats, actionContext);
        if (gravatarCache == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (executor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (dateFormats == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (actionContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
    }

    /**
     * Shows the author's e-mail through showMessage; a row without a log entry shows nothing.
     */
    protected void showCommit(final CommitRow item) {
        final HgLogEntry entry = item.getLogEntry();
        if (entry == null) {
            return;
        }
        this.showMessage(entry.getAuthorEmail());
    }

    /**
     * Writes nothing for a row without a log entry. Each label, such as "SHA " and "by ", is
     * written between setStyle(-1) and setStyle(0), so the value that follows it is written in
     * style 0.
     */
    protected void writeCommitHeader(final CommitRow item, final MarkdownBuffer buffer) {
        final HgLogEntry entry = item.getLogEntry();
        if (entry == null) {
            return;
        }
        buffer.setStyle(-1);
        buffer.write("SHA ", 16);
        buffer.setStyle(0);
        final RevisionId details = entry.getDetails();
        final String shorten = ShaShortener.shorten(details);
        // The visible text is the shortened SHA, while the URI carries the full SHA from getSha.
        final String linkUri = "norterex://copyCommit?" + details.getSha();
        buffer.writeLink(shorten, linkUri);
        buffer.newLines(1);
        buffer.setStyle(-1);
        buffer.write("by ", 16);
        buffer.setStyle(0);
        this.formatPerson(entry.getAuthorName(), entry.getAuthorEmail(), entry.getDate(), buffer);
        buffer.newLines(1);
        final List parents = item.getParents();
        // With no parents the label and links are left out; one parent gets "parent " and two or
        // more get "parents ".
        if (parents.size() > 0) {
            buffer.write((parents.size() > 1) ? "parents " : "parent ", 16);
            writeCommitLinks(parents, buffer);
        }
    }

    /**
     * Writes nothing for a row without a log entry; otherwise the escaped short id and two new
     * lines come first, then the children's label and links only if there are children.
     */
    protected void writeCommitChildren(final CommitRow item, final MarkdownBuffer buffer) {
        final HgLogEntry entry = item.getLogEntry();
        if (entry == null) {
            return;
        }
        buffer.write(Strings.escape(entry.getShortId()));
        buffer.newLines(2);
        final List children = item.getChildren();
        if (children.size() > 0) {
            buffer.write("children ", 16);
            writeCommitLinks(children, buffer);
        }
    }

    /**
     * The title is always null for a commit row; the argument is only checked for null.
     */
    protected String getCommitTooltip(@NotNull final CommitRow item) {
        if (item == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        return null;
    }

    @Override
    public void open(@NotNull final String s) {
        if (s == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // A link that parseSelectCommit turns into a SHA selects that commit; any other link, or a
        // null result, goes to the base panel's open.
        final String sha = parseSelectCommit(s);
        if (sha != null) {
            this.showText(sha);
            return;
        }
        super.open(s);
    }

    @Override
    public String getTooltip(@NotNull final String s) {
        if (s == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Recognizes the same links that open handles itself, so the tooltip and the action stay
        // in step; other links get the base tooltip.
        final String sha = parseSelectCommit(s);
        if (sha != null) {
            return "Select commit with SHA " + sha;
        }
        return super.getTooltip(s);
    }

    @Override
    protected void showText(@NotNull final String s) {
        if (s == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Linear scan of the displayed rows that compares full SHAs. The first match is selected
        // and the method returns; rows without a log entry are skipped. commitList must have been
        // set, or this loop fails.
        for (final CommitRow next : (List<CommitRow>) this.commitList.getItems()) {
            final HgLogEntry entry = next.getLogEntry();
            if (entry != null) {
                if (ObjectUtil.equal(entry.getDetails().getSha(), s)) {
                    this.commitList.select(next);
                    return;
                }
                continue;
            }
        }
        // Reached only when no displayed row has that SHA, for example a parent whose row the
        // table does not hold.
        Dialogs.showError("Commit not found.", "Commit '" + s + "' is currently not displayed in the table.", null, false, this.resources);
    }

    public void setCommitList(final CommitTableModel commitList) {
        this.commitList = commitList;
    }

    @NotNull
    public LinkOption createDetailsView(final OptionControl linkParent, final DisposeNotifier linkOptions) {
        // Creates the "details" link option under the given parent and turns a null result from
        // the base method into IllegalStateException.
        final LinkOption linkView = this.createLinkOption("details", LogLabels.getDetailsLabel(), linkParent, linkOptions);
        if (linkView == null) {
            throw new IllegalStateException((String.format("@NotNull method must not return null")));
        }
        return linkView;
    }

    /**
     * Writes the rows as short-SHA links separated by commas and sorted by commit id. Rows that
     * lack a commit id or a log entry are dropped first, because the comparator and the loop below
     * both need them. If no rows remain, nothing is written, although the caller has already
     * written its label. Example: three parents, one of them without a log entry, give two links
     * with one ", " between them.
     */
    private static void writeCommitLinks(@NotNull final List list, @NotNull final MarkdownBuffer markdownBuffer) {
        if (list == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (markdownBuffer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        final ArrayList<CommitRow> items = new ArrayList<CommitRow>(list.size());
        for (final CommitRow next : (List<CommitRow>) list) {
            if (next.getCommitId() == null) {
                continue;
            }
            if (next.getLogEntry() == null) {
                continue;
            }
            items.add(next);
        }
        Collections.sort(items, new CommitDateComparator());
        if (items.isEmpty()) {
            return;
        }
        final Iterator<CommitRow> iterator = items.iterator();
        while (iterator.hasNext()) {
            final HgLogEntry entry = (HgLogEntry) Preconditions.require(iterator.next().getLogEntry());
            final String sha = entry.getDetails().getSha();
            final String linkUri = "norterex://selectCommit?" + sha;
            final String shorten = ShaShortener.shorten(entry.getDetails());
            markdownBuffer.writeLink(shorten, linkUri);
            // The separator goes only between links, never after the last one.
            if (iterator.hasNext()) {
                markdownBuffer.write(", ");
            }
        }
    }

    /**
     * All four base-panel hooks cast the marker to CommitRow, so any other marker type fails with
     * ClassCastException.
     */
    @Override
    protected String formatTitle(final ListenerMarker listenerMarker) {
        return this.getCommitTooltip((CommitRow) listenerMarker);
    }

    @Override
    protected void formatBody(final ListenerMarker listenerMarker, final MarkdownBuffer markdownBuffer) {
        this.writeCommitChildren((CommitRow) listenerMarker, markdownBuffer);
    }

    @Override
    protected void formatHeader(final ListenerMarker listenerMarker, final MarkdownBuffer markdownBuffer) {
        this.writeCommitHeader((CommitRow) listenerMarker, markdownBuffer);
    }

    @Override
    protected void setCommit(final ListenerMarker listenerMarker) {
        this.showCommit((CommitRow) listenerMarker);
    }
}
