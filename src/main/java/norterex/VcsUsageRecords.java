/*
 * Keeps per-system usage times as milliseconds since the epoch, updated from the resolved items
 * passed to accept and stored as four long values. A Repository3 sets the SVN time when restricted
 * and the Git time otherwise, plus a review time from its index. A WorkingCopy sets the Hg time,
 * and any other item raises ConfigurationException.
 */
package norterex;

/**
 * 跟踪各版本控制系统的最后使用时间。
 */
public class VcsUsageRecords implements Persistable, ConfigListener {
    /**
     * 最后一次 SVN 使用时间
     */
    private long lastSvnUsage;
    /**
     * 最后一次 Git 使用时间
     */
    private long lastGitUsage;
    /**
     * 最后一次 Hg 使用时间
     */
    private long lastHgUsage;
    /**
     * 最后一次评审使用时间
     */
    private long lastReviewUsage;

    /**
     * 创建序列化注册表，将 VcsUsageRecords 注册到 VcsRecords 标签。
     */
    public static Settings createRegistry() {
        // The registry maps only the VcsRecords tag, and new instances come from
        // VcsUsageRecordsFactory.
        SettingsBuilder builder = new SettingsBuilder();
        builder.register("VcsRecords", VcsUsageRecords.class, new VcsUsageRecordsFactory());
        return builder;
    }

    @Override
    public void accept(final ResolvedItem2 item) {
        // A single clock reading is used for whichever usage field this item updates.
        final long currentTimeMillis = System.currentTimeMillis();
        if (item instanceof Repository3) {
            final Repository3 repository = (Repository3) item;
            if (repository.isRestricted()) {
                this.lastSvnUsage = currentTimeMillis;
            } else {
                this.lastGitUsage = currentTimeMillis;
            }
            final ReviewTimestamp reviewTimestamp = repository.getIndex();
            // The review time is copied from the index timestamp, not the clock, and is reset to 0
            // when the repository has no index, overwriting any earlier value.
            this.lastReviewUsage = ((reviewTimestamp != null) ? reviewTimestamp.getTimestamp() : 0L);
        } else {
            // A null item also fails both instanceof tests, so it throws ConfigurationException
            // too.
            if (!(item instanceof WorkingCopy)) {
                throw new ConfigurationException();
            }
            this.lastHgUsage = currentTimeMillis;
        }
    }

    public long getLastSvnUsage() {
        return lastSvnUsage;
    }

    public long getLastGitUsage() {
        return lastGitUsage;
    }

    public long getLastHgUsage() {
        return lastHgUsage;
    }

    public long getLastReviewUsage() {
        return lastReviewUsage;
    }

    @Override
    public void write(PreferenceWriter writer) {
        if (writer == null) {
            // 抛 IAE 检查参数 writer 不为 null
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // These key names must match the ones read uses.
            writer.putLong("lastGitUsage", this.lastGitUsage);
            writer.putLong("lastSvnUsage", this.lastSvnUsage);
            writer.putLong("lastHgUsage", this.lastHgUsage);
            writer.putLong("lastReviewUsage", this.lastReviewUsage);
        }
    }

    @Override
    public void read(PreferenceReader reader) throws PreferenceException {
        if (reader == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Each field's current value is the default, so a fresh instance keeps 0 for any
            // absent key.
            this.lastGitUsage = reader.getLong("lastGitUsage", this.lastGitUsage);
            this.lastSvnUsage = reader.getLong("lastSvnUsage", this.lastSvnUsage);
            this.lastHgUsage = reader.getLong("lastHgUsage", this.lastHgUsage);
            this.lastReviewUsage = reader.getLong("lastReviewUsage", this.lastReviewUsage);
        }
    }
}
