package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Combines several option interfaces into one view. Each settings group comes from its own getter,
 * which never returns null, and two further flags report whether whitespace and letter case are
 * ignored.
 */
public interface DiffOptions
    extends
        CherryPickCommitSource,
        SettingsHolder,
        Enablement,
        RevisionOptions,
        LocalChangesState,
        ComparatorFactory
{
    @NotNull
    GcSettings getMergeOptions();

    @NotNull
    StashOptions getFileOptions();

    @NotNull
    CompareSettings getCompareSettings();

    @NotNull
    ConflictSolverSettings getDisplayOptions();

    @NotNull
    FileOpenSettings getGeneralOptions();

    @NotNull
    BackgroundFetchConditions getWorkspaceOptions();

    boolean isWhitespaceIgnored();

    boolean isCaseIgnored();
}
