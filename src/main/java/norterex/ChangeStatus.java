/*
 * Three fixed status values, NONE, DIRECT and INDIRECT, compared by identity because the
 * constructor is private; toSymbol renders each as a column mark and combine merges two statuses.
 */
package norterex;

public final class ChangeStatus {
    public static final ChangeStatus NONE;
    public static final ChangeStatus DIRECT;
    public static final ChangeStatus INDIRECT;
    private final String label;
    
    static {
        NONE = new ChangeStatus("none");
        DIRECT = new ChangeStatus("direct");
        INDIRECT = new ChangeStatus("indirect");
    }
    
    /**
     * Any other argument, which can only be null, throws ConfigurationException.
     */
    public static char toSymbol(final ChangeStatus status) {
        if (status == ChangeStatus.NONE) {
            return ' ';
        }
        if (status == ChangeStatus.DIRECT) {
            return '*';
        }
        if (status == ChangeStatus.INDIRECT) {
            return '+';
        }
        throw new ConfigurationException();
    }
    
    /**
     * DIRECT as the first argument always wins, and NONE as the second leaves the first unchanged;
     * every other mix becomes INDIRECT, so combine(NONE, DIRECT) and combine(INDIRECT, DIRECT)
     * both give INDIRECT.
     */
    public static ChangeStatus combine(final ChangeStatus status, final ChangeStatus other) {
        if (other == ChangeStatus.NONE || status == ChangeStatus.DIRECT) {
            return status;
        }
        return ChangeStatus.INDIRECT;
    }
    
    private ChangeStatus(final String label) {
        this.label = label;
    }
    
    @Override
    public String toString() {
        return this.label;
    }
}
