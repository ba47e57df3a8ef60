/*
 * Holds general application preferences: six lazily created settings objects, a set of boolean
 * flags and a reset mode, exposed through several interfaces and persisted by write and read. Each
 * sub-settings getter creates its object on first use, so a field stays null until a getter or
 * read fills it. read keeps the current value for every missing key. The background scan flag also
 * accepts a second key, and a single backgroundFetch value can override the three fetch flags. The
 * default for alwaysConfigureTracking depends on whether any sub-settings were stored.
 */
package norterex;

public final class GeneralSettings2 implements SquashCommitsSettings, Persistable, Disposable, DiffOptions, RefreshGate {

    private CommitSettings commitSettings;
    private StashOptions stashSettings;
    private ConflictSolverSettings conflictSolverSettings;
    private GcSettings cleanupSettings;
    private CompareSettings compareSettings;
    private FileOpenSettings openSettings;
    /**
     * Defaults hold until read or a setter replaces them.
     */
    private boolean showGravatars = true;
    private boolean showExecutedCommands = true;
    private boolean showExecutedCommandsDirectory = true;
    private boolean allowModificationOfPushedHistory;
    private boolean alwaysConfigureTracking = true;
    private boolean pushTags;
    private boolean cherryPickAppendSha;
    /**
     * Starts as whatever BuildInfo2 reports for isEvaluation.
     */
    private boolean backgroundRefreshing = BuildInfo2.getInstance().isEvaluation();
    private boolean backgroundScan = true;
    /**
     * The three fetch flags are set as a group by setBackgroundFetchModes when reading, from their
     * own keys or from backgroundFetch.
     */
    private boolean backgroundPoll = true;
    private boolean backgroundFetchClosed;
    private boolean backgroundFetchOpen;
    private ResetMode resetType;

    /**
     * Returns the GcSettings stored under the "cleanup" key, creating it on first call.
     */
    @Override
    public GcSettings getMergeOptions() {
        if (this.cleanupSettings == null) {
            this.cleanupSettings = new GcSettings();
        }
        GcSettings cleanupSettings = this.cleanupSettings;
        if (cleanupSettings == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return cleanupSettings;
    }

    @Override
    public StashOptions getFileOptions() {
        if (this.stashSettings == null) {
            this.stashSettings = new StashOptions();
        }
        StashOptions stashSettings = this.stashSettings;
        if (stashSettings == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return stashSettings;
    }

    @Override
    public CompareSettings getCompareSettings() {
        if (this.compareSettings == null) {
            this.compareSettings = new CompareSettings();
        }
        CompareSettings compareSettings = this.compareSettings;
        if (compareSettings == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return compareSettings;
    }

    @Override
    public ConflictSolverSettings getDisplayOptions() {
        if (this.conflictSolverSettings == null) {
            this.conflictSolverSettings = new ConflictSolverSettings();
        }
        ConflictSolverSettings conflictSolverSettings = this.conflictSolverSettings;
        if (conflictSolverSettings == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return conflictSolverSettings;
    }

    @Override
    public FileOpenSettings getGeneralOptions() {
        if (this.openSettings == null) {
            // Unlike the other sub-settings, this one starts from
            // FileOpenSettings.createDefault().
            this.openSettings = FileOpenSettings.createDefault();
        }
        FileOpenSettings openSettings = this.openSettings;
        if (openSettings == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return openSettings;
    }

    @Override
    public BackgroundFetchConditions getWorkspaceOptions() {
        // Returns this object itself as its BackgroundFetchConditions view.
        GeneralSettings2 settings = this;
        if (settings == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return settings;
    }

    @Override
    public boolean isShowExecutedCommands() {
        return this.showExecutedCommands;
    }

    @Override
    public boolean isShowExecutedCommandsDirectory() {
        return this.showExecutedCommandsDirectory;
    }

    @Override
    public boolean hasLocalChanges() {
        return this.allowModificationOfPushedHistory;
    }

    @Override
    public boolean isWhitespaceIgnored() {
        return this.alwaysConfigureTracking;
    }

    @Override
    public boolean isCaseIgnored() {
        return this.pushTags;
    }

    @Override
    public boolean isBackgroundAllowed() {
        return this.backgroundPoll;
    }

    @Override
    public boolean isRepositoryOpen() {
        return this.backgroundFetchClosed;
    }

    @Override
    public boolean isNetworkOnline() {
        return this.backgroundFetchOpen;
    }

    @Override
    public boolean isRefreshAllowed() {
        return this.backgroundScan;
    }

    /**
     * Enabled exactly when the commit settings' untracked flag is off; calling this creates the
     * commit settings if needed.
     */
    @Override
    public boolean isEnabled() {
        return !this.getCommitSettings().getUntracked();
    }

    /**
     * Only reports the backgroundRefreshing flag; no state changes.
     */
    @Override
    public boolean dispose() {
        return this.backgroundRefreshing;
    }

    @Override
    public boolean isCommitOnly() {
        return this.cherryPickAppendSha;
    }

    @Override
    public ResetMode getValue() {
        return this.resetType;
    }

    @Override
    public void setValue(ResetMode resetType) {
        this.resetType = resetType;
    }

    public CommitSettings getCommitSettings() {
        if (this.commitSettings == null) {
            this.commitSettings = new CommitSettings();
        }
        CommitSettings commitSettings = this.commitSettings;
        if (commitSettings == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return commitSettings;
    }

    public boolean isShowGravatars() {
        return this.showGravatars;
    }

    public void setShowExecutedCommands(boolean showExecutedCommands) {
        this.showExecutedCommands = showExecutedCommands;
    }

    public void setShowExecutedCommandsDirectory(boolean showExecutedCommandsDirectory) {
        this.showExecutedCommandsDirectory = showExecutedCommandsDirectory;
    }

    public void setAllowModificationOfPushedHistory(boolean allowModificationOfPushedHistory) {
        this.allowModificationOfPushedHistory = allowModificationOfPushedHistory;
    }

    public void setAlwaysConfigureTracking(boolean alwaysConfigureTracking) {
        this.alwaysConfigureTracking = alwaysConfigureTracking;
    }

    public void setPushTags(boolean pushTags) {
        this.pushTags = pushTags;
    }

    public boolean isBackgroundRefreshingEnabled() {
        return this.backgroundRefreshing;
    }

    public void setBackgroundRefreshing(boolean backgroundRefreshing) {
        this.backgroundRefreshing = backgroundRefreshing;
    }

    public void setBackgroundPoll(boolean backgroundPoll) {
        this.backgroundPoll = backgroundPoll;
    }

    public void setBackgroundFetchClosed(boolean backgroundFetchClosed) {
        this.backgroundFetchClosed = backgroundFetchClosed;
    }

    public void setBackgroundFetchOpen(boolean backgroundFetchOpen) {
        this.backgroundFetchOpen = backgroundFetchOpen;
    }

    public void setBackgroundScan(boolean backgroundScan) {
        this.backgroundScan = backgroundScan;
    }

    public void setCherryPickAppendSha(boolean cherryPickAppendSha) {
        this.cherryPickAppendSha = cherryPickAppendSha;
    }

    /**
     * Private, so outside this class the three fetch flags change only through their single
     * setters.
     */
    private void setBackgroundFetchModes(boolean backgroundPoll, boolean backgroundFetchClosed, boolean backgroundFetchOpen) {
        this.backgroundPoll = backgroundPoll;
        this.backgroundFetchClosed = backgroundFetchClosed;
        this.backgroundFetchOpen = backgroundFetchOpen;
    }

    @Override
    public void write(PreferenceWriter writer) throws PreferenceException {
        if (writer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Sub-settings objects are written as held, without the lazy getters, so a section never
        // accessed is passed as null.
        writer.writeObject("cleanup", this.cleanupSettings);
        writer.writeObject("commit", this.commitSettings);
        writer.writeObject("compare", this.compareSettings);
        writer.writeObject("conflictSolver", this.conflictSolverSettings);
        writer.writeObject("open", this.openSettings);
        PreferenceHelper.write(writer, "resetType", this.resetType);
        writer.writeObject("stash", this.stashSettings);
        writer.writeBoolean("showExecutedCommands", this.showExecutedCommands);
        writer.writeBoolean("showExecutedCommandsDirectory", this.showExecutedCommandsDirectory);
        writer.writeBoolean("alwaysConfigureTracking", this.alwaysConfigureTracking);
        writer.writeBoolean("allowModificationOfPushedHistory", this.allowModificationOfPushedHistory);
        writer.writeBoolean("pushTags", this.pushTags);
        writer.writeBoolean("cherryPickAppendSha", this.cherryPickAppendSha);
        writer.writeBoolean("backgroundRefreshing", this.backgroundRefreshing);
        writer.writeBoolean("backgroundScan", this.backgroundScan);
        writer.writeBoolean("backgroundPoll", this.backgroundPoll);
        writer.writeBoolean("backgroundFetchClosed", this.backgroundFetchClosed);
        writer.writeBoolean("backgroundFetchOpen", this.backgroundFetchOpen);
    }

    @Override
    public void read(PreferenceReader reader) throws PreferenceException {
        if (reader == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Each read passes the current value as fallback, so a missing key keeps the field's
        // default or earlier value.
        this.cleanupSettings = (GcSettings) reader.read("cleanup", this.cleanupSettings);
        this.commitSettings = (CommitSettings) reader.read("commit", this.commitSettings);
        this.compareSettings = (CompareSettings) reader.read("compare", this.compareSettings);
        this.conflictSolverSettings = (ConflictSolverSettings) reader.read("conflictSolver", this.conflictSolverSettings);
        this.openSettings = (FileOpenSettings) reader.read("open", this.openSettings);
        this.stashSettings = (StashOptions) reader.read("stash", this.stashSettings);
        this.resetType = (ResetMode) PreferenceUtils.readEnum(reader, "resetType", this.resetType, ResetMode.class);
        this.showGravatars = reader.readBoolean("showGravatars", this.showGravatars);
        this.showExecutedCommands = reader.readBoolean("showExecutedCommands", this.showExecutedCommands);
        this.showExecutedCommandsDirectory = reader.readBoolean("showExecutedCommandsDirectory", this.showExecutedCommandsDirectory);
        // Fallback is true only when, after the reads above, cleanup, commit, compare,
        // conflictSolver and open are all still null and the flag was true; stored data with a
        // commit section but no alwaysConfigureTracking key therefore leaves it false.
        this.alwaysConfigureTracking = reader.readBoolean("alwaysConfigureTracking", this.cleanupSettings == null && this.commitSettings == null && this.compareSettings == null && this.conflictSolverSettings == null && this.openSettings == null && this.alwaysConfigureTracking);
        this.allowModificationOfPushedHistory = reader.readBoolean("allowModificationOfPushedHistory", this.allowModificationOfPushedHistory);
        this.pushTags = reader.readBoolean("pushTags", this.pushTags);
        this.cherryPickAppendSha = reader.readBoolean("cherryPickAppendSha", this.cherryPickAppendSha);
        this.backgroundRefreshing = reader.readBoolean("backgroundRefreshing", this.backgroundRefreshing);
        // falls back to the older "backgroundRefresh" key
        this.backgroundScan = reader.readBoolean("backgroundScan", reader.readBoolean("backgroundRefresh", this.backgroundScan));
        // Individual flags first; the backgroundFetch value read next may then override all three.
        this.setBackgroundFetchModes(reader.readBoolean("backgroundPoll", this.backgroundPoll), reader.readBoolean("backgroundFetchClosed", this.backgroundFetchClosed), reader.readBoolean("backgroundFetchOpen", this.backgroundFetchOpen));
        // a single "backgroundFetch" value, if present, overrides the individual flags
        String backgroundFetch = reader.readString("backgroundFetch", (String) null);
        // Mapping to poll, fetch-closed and fetch-open: off gives false, false, false; poll gives
        // true, false, false; fetch-closed gives true, true, false; fetch-all gives true, true,
        // true. Any other value or no key keeps the individual flags.
        if ("off".equals(backgroundFetch)) {
            this.setBackgroundFetchModes(false, false, false);
        } else if ("poll".equals(backgroundFetch)) {
            this.setBackgroundFetchModes(true, false, false);
        } else if ("fetch-closed".equals(backgroundFetch)) {
            this.setBackgroundFetchModes(true, true, false);
        } else if ("fetch-all".equals(backgroundFetch)) {
            this.setBackgroundFetchModes(true, true, true);
        }
    }
}
