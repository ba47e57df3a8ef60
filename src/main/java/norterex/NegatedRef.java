package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Wraps another column key to mark it as explicitly deselected; name, URI and toString all gain
 * a leading "!".
 */
public class NegatedRef implements NodeColumn {
    private final NodeColumn inner;

    public NegatedRef(@NotNull NodeColumn inner) {
        this.inner = inner;
    }

    @Override
    public String getName() {
        return "!" + inner.getName();
    }

    @Override
    public String getUri() {
        return "!" + inner.getUri();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        // Exact class check, so a subclass never equals a NegatedRef; two wrappers are equal only
        // when their inner keys are equal.
        if (o.getClass() != NegatedRef.class) return false;
        return inner.equals(((NegatedRef) o).inner);
    }

    @Override
    public int hashCode() {
        // Shares the inner hash, so a key and its negation land in the same bucket but still
        // differ through equals.
        return inner.hashCode();
    }

    @Override
    public String toString() {
        return "!" + inner;
    }

    public NodeColumn getInner() {
        return inner;
    }
}
