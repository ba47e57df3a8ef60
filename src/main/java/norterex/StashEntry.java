package norterex;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.SWT;

public final class StashEntry extends InfoItem {
    private final StashEntry2 stash;

    public StashEntry(StashEntry2 stash) {
        super(stash.getCommit());

        if (stash == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));

        this.stash = stash;
    }

    @Override
    public String getLabel() {
        return "stash\u0000" + buildName() + "@" + stash.getDescription();
    }

    @Override
    public String toString() {
        return stash.getDescription();
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public com.miratra.core.gui.PaintedIcon getIcon() {
        return null;
    }

    @Override
    public synchronized void render(ItemSource elementSource, com.miratra.core.gui.MarkdownWriter writer, Line2 line) {
        if (elementSource == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        if (writer == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        if (line == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 2));
        com.miratra.core.gui.ColorSpec color = writer.getColor();

        writer.setStyle(SWT.COLOR_DARK_GRAY);
        writer.write(DateFormatter.formatDate(getCommitInfo().getAuthorDate(), line));
        writer.write(": ");

        writer.setColor(color);
        writer.write(buildName());
    }

    @Override
    public synchronized String getSortKey() {
        return buildName();
    }

    @Override
    protected synchronized List<Renderable> buildLines(Line2 line) {
        if (line == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));

        List<Renderable> lines = new LinkedList<Renderable>();

        CommitSummary commit = getCommitInfo();
        String description = stash.getDescription();
        lines.add(createTextLine("Stash", description));
        String subject = commit.getSubject();
        lines.add(createTextLine("Commit Message", subject));
        lines.add(createDatedLine(CommitColumnNames.commitDate(), getCommitInfo().getCommitterDate(), line));
        lines.add(createTextLine(CommitColumnNames.id(), ShaShortener.shorten(commit.getId())));

        return lines;
    }

    public String getName() {
        return buildName();
    }

    public RevisionId getObjectId() {
        return stash.getCommit().getId();
    }

    public StashEntry2 getStash() {
        StashEntry2 result = this.stash;
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return result;
    }

    private String buildName() {
        String subject = stash.getCommit().getSubject();
        if (subject == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return subject;
    }
}
