/*
 * A fixed set of four merge stages, each pairing a stage number from 0 to 3 with a label. The
 * private constructor keeps these the only instances, so they can be compared by identity.
 */
package norterex;

public class MergeStage
{
    /**
     * Merged-fully state.
     */
    public static final MergeStage FULLY_MERGED;
    /**
     * Base stage.
     */
    public static final MergeStage BASE;
    /**
     * Ours stage.
     */
    public static final MergeStage OURS;
    /**
     * Theirs stage.
     */
    public static final MergeStage THEIRS;

    static {
        FULLY_MERGED = new MergeStage(0, "fully merged");
        BASE = new MergeStage(1, "base");
        OURS = new MergeStage(2, "ours");
        THEIRS = new MergeStage(3, "theirs");
    }

    /**
     * The numbers follow Git's index stage numbering: 0 merged, 1 base, 2 ours, 3 theirs.
     */
    private final int stage;
    private final String label;

    private MergeStage(int stage,
        String label)
    {
        this.stage = stage;
        this.label = label;
    }

    /**
     * E.g. OURS prints as [Stage ours: 2].
     */
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("[Stage");
        builder.append(" ").append(label);
        builder.append(": ").append(stage);
        builder.append("]");
        return builder.toString();
    }

    public int getStage()
    {
        return stage;
    }

    public String getLabel()
    {
        return label;
    }
}
