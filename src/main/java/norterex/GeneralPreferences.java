/*
 * Holds general preferences and persists them under named keys: write stores two flags and the
 * config defaults, and read restores them, using the current values as fallbacks. The Toggleable
 * methods expose the unpushed-changes warning flag.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class GeneralPreferences implements Persistable, Toggleable {

    /**
     * Both flags default to true, and read keeps that value when a key is absent.
     */
    private boolean reopenLastUsedRepositories = true;
    private boolean showWarningUnpushedChanges = true;
    private GitConfigDefaults configDefaults;

    public boolean isReopenLastUsedRepositories() {
        return reopenLastUsedRepositories;
    }

    public void setReopenLastUsedRepositories(boolean value) {
        reopenLastUsedRepositories = value;
    }

    @Override
    public boolean isEnabled() {
        return showWarningUnpushedChanges;
    }

    @Override
    public void setEnabled(boolean enabled) {
        showWarningUnpushedChanges = enabled;
    }

    /**
     * Creates the defaults on first access. Until then the field stays null, and that null is what
     * write passes.
     */
    public GitConfigDefaults getConfigDefaults() {
        if (configDefaults == null) {
            configDefaults = new GitConfigDefaults();
        }
        return configDefaults;
    }

    @Override
    public void write(@NotNull PreferenceWriter knowledge) throws PreferenceException {
        knowledge.writeBoolean("reopenLastUsedRepositories", reopenLastUsedRepositories);
        // This key is spelled differently from the field, and read uses the same spelling, so
        // renaming it on only one side loses stored values.
        knowledge.writeBoolean("showWarningUpushedChanges", showWarningUnpushedChanges);
        knowledge.writeObject("configDefaults", configDefaults);
    }

    @Override
    public void read(@NotNull PreferenceReader knowledge) throws PreferenceException {
        reopenLastUsedRepositories = knowledge.readBoolean("reopenLastUsedRepositories", reopenLastUsedRepositories);
        showWarningUnpushedChanges = knowledge.readBoolean("showWarningUpushedChanges", showWarningUnpushedChanges);
        // A stored "configDefaults" entry wins. Without one, an older "projectDefaults" entry is
        // used, and without either the current value stays.
        configDefaults =
            (GitConfigDefaults) knowledge.readObject("configDefaults", knowledge.readObject("projectDefaults", configDefaults));
    }
}
