/*
 * Acts as a SectionListener with nothing to draw or write. It has no painter or title, its begin
 * and end methods only reject null arguments, and it prints as <root>. Instances come from the
 * private constructor or from the package constructor that takes a SyntheticAccess argument, which
 * delegates to it.
 */
package norterex;

import com.miratra.core.gui.MarkdownWriter;
import com.miratra.core.gui.Painter;

class RootPlaceholder implements SectionListener {
    private RootPlaceholder() {
    }

    public Painter getPainter() {
        return null;
    }

    public void begin(ItemSource source, MarkdownWriter writer, Line2 store) {
        if (source == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (writer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (store == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
    }

    public void end(ItemSource source, MarkdownWriter writer, Line2 store) {
        if (source == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (writer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (store == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
    }

    public String getTitle() {
        return null;
    }

    public String toString() {
        return "<root>";
    }

    /**
     * Ignores its argument and runs the private constructor, giving code outside the class a way
     * to create an instance.
     */
    RootPlaceholder(SyntheticAccess access) {
        this();
    }
}
