/*
 * Implementations supply the icon and the row drawing. They also supply either a markdown tooltip
 * through renderDetails or a plain string through getTooltip, whose default is null.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;
import com.miratra.core.gui.PaintedIcon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node the branches tree draws: its icon, its row and its details (tooltip).
 */
public interface Status {

    /**
     * May be null, so callers must handle a node that has no icon.
     */
    @Nullable
    PaintedIcon getIcon();

    /** Draws the node's row. */
    void render(@NotNull ItemSource items, @NotNull MarkdownWriter writer, @NotNull Line2 line);

    /** Draws the node's details (tooltip). */
    void renderDetails(@NotNull ItemSource items, @NotNull MarkdownWriter writer, @NotNull Line2 line);

    /** The node's plain-text tooltip; null where the details are drawn by {@link #renderDetails}. */
    @Nullable
    default String getTooltip() {
        return null;
    }
}
