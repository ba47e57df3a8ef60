package norterex;

import com.miratra.core.gui.PaintedIcon;
import com.miratra.core.gui.MarkdownLabelRenderer;
import com.miratra.core.gui.MarkdownWriter;
import java.util.Date;

public final class ShelfNode implements MergeStatus {
    private final ShelveInfo shelf;

    public ShelfNode(
            //#if ASSERTIONS
            //$@NotNull
            //#endif
            final ShelveInfo shelf) {
        if (shelf == null) {
            throw new IllegalArgumentException();
        }
        this.shelf = shelf;
    }

    @Override
    public String getLabel() {
        return "shelve\u0000" + this.shelf.getName();
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public long getTimestamp() {
        return this.shelf.getLastModified();
    }

    @Override
    public PaintedIcon getIcon() {
        return null;
    }

    @Override
    public void render(
            //#if ASSERTIONS
            //$@NotNull
            //#endif
            final ItemSource source,
            //#if ASSERTIONS
            //$@NotNull
            //#endif
            final MarkdownWriter _pw,
            //#if ASSERTIONS
            //$@NotNull
            //#endif
            final Line2 line) {
        if (source == null) {
            throw new IllegalArgumentException();
        }
        if (_pw == null) {
            throw new IllegalArgumentException();
        }
        if (line == null) {
            throw new IllegalArgumentException();
        }
        _pw.write(this.shelf.getName());
    }

    @Override
    public void renderDetails(
            //#if ASSERTIONS
            //$@NotNull
            //#endif
            final ItemSource source,
            //#if ASSERTIONS
            //$@NotNull
            //#endif
            final MarkdownWriter _pw,
            //#if ASSERTIONS
            //$@NotNull
            //#endif
            final Line2 line) {
        if (source == null) {
            throw new IllegalArgumentException();
        }
        if (_pw == null) {
            throw new IllegalArgumentException();
        }
        if (line == null) {
            throw new IllegalArgumentException();
        }

        MarkdownLabelRenderer.renderLabel("Name", _pw);
        _pw.write(" " + shelf.getName());

        _pw.newLines(1);

        MarkdownLabelRenderer.renderLabel("Last modified", _pw);
        _pw.write(" " + line.getConfig().getDateFormat().format(new Date(shelf.getLastModified())));
    }

    @Override
    public String getTooltip() {
        return null;
    }

    //#if ASSERTIONS
    //$@NotNull
    //#endif
    public ShelveInfo getShelf() {
        return this.shelf;
    }
}
