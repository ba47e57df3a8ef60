/*
 * Defines the four git reset modes as fixed instances. getValue returns the option word that
 * ResetCommand prefixes with two dashes.
 */
package norterex;

public final class ResetMode extends EnumBase {

    public static final ResetMode MIXED = new ResetMode("mixed");

    public static final ResetMode SOFT = new ResetMode("soft");

    public static final ResetMode HARD = new ResetMode("hard");

    public static final ResetMode MERGE = new ResetMode("merge");

    private final String value;

    /**
     * The private constructor limits the modes to these four constants.
     */
    private ResetMode(final String value) {
        super(value);
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
