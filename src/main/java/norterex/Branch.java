/*
 * Group nodes are drawn as text: the default createComponent returns null, leaving all drawing to
 * render and renderDetails, and the default title is the label. An implementation therefore
 * supplies name, label, priority, sort order and icon plus the two render methods.
 */
package norterex;

import com.miratra.core.gui.PaintedIcon;
import com.miratra.core.gui.MarkdownWriter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A group node of the branches tree (local branches, tags, a remote, pull requests, ...): it names,
 * ranks and draws the group its items are sorted under.
 */
public interface Branch extends ExecutableItem {

    String getName();

    /** The label drawn for the group. */
    String getLabel();

    /** Rank among the groups; lower values come first. */
    int getPriority();

    /** How the group's items are ordered. */
    SortOrder getSortOrder();

    /**
     * Nullable, so callers must handle a group that has no icon.
     */
    @Nullable
    PaintedIcon getIcon();

    /** Draws the group's row, given the items it holds. */
    void render(@NotNull ItemSource items, @NotNull MarkdownWriter writer, @NotNull Line2 line);

    /** Draws the group's details (tooltip). */
    void renderDetails(@NotNull ItemSource items, @NotNull MarkdownWriter writer, @NotNull Line2 line);

    /** Drawn as text, by its renderer. */
    @Override
    default CellContext createComponent() {
        return null;
    }

    /**
     * The title follows the label, so a group that changes its label changes its title too.
     */
    @Override
    default String getTitle() {
        return getLabel();
    }
}
