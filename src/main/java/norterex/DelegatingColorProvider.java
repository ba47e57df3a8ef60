/*
 * Graph color provider that forwards every call to a wrapped provider and adds null checks on
 * arguments and on returned colors. applyTo also marks the style selected when the commit ref's
 * bottom and top nodes are directly parent and child, in either direction. Each Color getter
 * throws IllegalStateException instead of passing on a null from the delegate, so callers always
 * receive a non-null color.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;

public class DelegatingColorProvider implements GraphColors {
    private final GraphColors delegate;

    public DelegatingColorProvider(GraphColors delegate) {
        this.delegate = delegate;
    }

    @Override
    public void setDevice(Device device) {
        if (device == null) {
            throw new IllegalArgumentException(
                    String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.delegate.setDevice(device);
    }

    @Override
    public void dispose() {
        // Disposal is passed straight on; this wrapper holds no resources of its own.
        delegate.dispose();
    }

    @Override
    public void applyTo(CommitRef commit, List stripeList, boolean selected, boolean focus, ColorTarget style) {
        // The delegate styles first and the check below runs afterwards, so a direct parent-child
        // link forces selected even if the delegate chose otherwise.
        this.delegate.applyTo(commit, stripeList, selected, focus, style);
        // Both ends are cast to CommitNode, so a ref whose ends are other node types fails with
        // ClassCastException.
        CommitNode bottom = (CommitNode) commit.getBottom();
        CommitNode top = (CommitNode) commit.getTop();
        // Checks both directions because either end may be the parent; when neither holds, the
        // delegate's style is left unchanged.
        if (bottom.hasChild(top) || top.hasChild(bottom)) {
            style.setSelected(true);
        }
    }

    @Override
    public Color getRowColor(RefNode node, NodeView rows, boolean selected) {
        if (node == null) {
            throw new IllegalArgumentException(
                    String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (rows == null) {
            throw new IllegalArgumentException(
                    String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        // Arguments are checked before delegating, so the delegate is never called with a null
        // node or row view.
        Color color = this.delegate.getRowColor(node, rows, selected);
        if (color != null) {
            return color;
        }
        throw new IllegalStateException(
                String.format("@NotNull method must not return null"));
    }

    @Override
    public Color getTextColor(RefNode node, boolean selected) {
        if (node == null) {
            throw new IllegalArgumentException(
                    String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        Color color = this.delegate.getTextColor(node, selected);
        if (color != null) {
            return color;
        }
        throw new IllegalStateException(
                String.format("@NotNull method must not return null"));
    }

    @Override
    public Color getCellColor(RefNode node, boolean selected, boolean focus) {
        if (node == null) {
            throw new IllegalArgumentException(
                    String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        Color color = this.delegate.getCellColor(node, selected, focus);
        if (color != null) {
            return color;
        }
        throw new IllegalStateException(
                String.format("@NotNull method must not return null"));
    }

    @Override
    public Color getColor(boolean modified) {
        // getColor has no argument to check; only the delegate's result is guarded.
        Color color = this.delegate.getColor(modified);
        if (color != null) {
            return color;
        }
        throw new IllegalStateException(
                String.format("@NotNull method must not return null"));
    }

    @Override
    public Color getDefaultColor() {
        Color color = this.delegate.getDefaultColor();
        if (color != null) {
            return color;
        }
        throw new IllegalStateException(
                String.format("@NotNull method must not return null"));
    }
}
