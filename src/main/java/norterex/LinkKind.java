/*
 * Three singleton link kinds, compared by identity, with display symbols and a merge rule.
 */
package norterex;

public final class LinkKind {

    public static final LinkKind NONE;
    public static final LinkKind DIRECT;
    public static final LinkKind INDIRECT;
    private final String         label;

    public static char toSymbol(final LinkKind linkKind) {
        if (linkKind == LinkKind.NONE) {
            return ' ';
        }
        if (linkKind == LinkKind.DIRECT) {
            return '*';
        }
        if (linkKind == LinkKind.INDIRECT) {
            return '+';
        }
        // Only reachable with null, since the private constructor allows no other instances.
        throw new ConfigurationException();
    }

    /**
     * A second kind other than NONE makes the result INDIRECT unless the first is DIRECT. For
     * example, combine(NONE, DIRECT) is INDIRECT and combine(DIRECT, INDIRECT) is DIRECT; a NONE
     * second returns the first unchanged.
     */
    public static LinkKind combine(final LinkKind linkKind, final LinkKind linkKind2) {
        return (linkKind2 != LinkKind.NONE && linkKind != LinkKind.DIRECT) ? LinkKind.INDIRECT : linkKind;
    }

    private LinkKind(final String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }

    static {
        NONE = new LinkKind("none");
        DIRECT = new LinkKind("direct");
        INDIRECT = new LinkKind("indirect");
    }
}
