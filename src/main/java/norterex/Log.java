/*
 * Log-view settings holding root settings and two filter configurations, persisted as nested
 * objects. describe registers this class along with the filter, table-column and root-settings
 * registries it includes. getResult and getRootSettings create their objects on first use, while
 * write stores whatever the fields currently hold.
 */
package norterex;

import com.miratra.core.gui.TableColumnSettings;
import org.jetbrains.annotations.NotNull;

final class Log implements Persistable, ResultSource {
    private LogRootSettings rootSettings;
    private FilterSettings filterConfiguration;
    /**
     * Has no accessor in this class; it is only read and written.
     */
    private FilterSettings showBranchFilterConfiguration;

    public Log() {
    }

    public static Settings describe() {
        SettingsBuilder sb = new SettingsBuilder();
        sb.register("LogSettings", Log.class, new LogSettingsFactory());
        sb.include(FilterSettings.describe());
        sb.include(TableColumnSettings.createRegistry());
        sb.include(LogRootSettings.create());
        // Registered by name with a factory alone, unlike LogSettings, which also names its class.
        sb.register("GitLogRootSettings", new GitLogRootSettingsFactory());
        return sb;
    }

    @Override
    public FilterSettings getResult() {
        // Creates the filter settings on first use so callers never see null.
        if (filterConfiguration == null) {
            filterConfiguration = new FilterSettings();
        }

        return filterConfiguration;
    }

    @NotNull
    public LogRootSettings getRootSettings() {
        if (this.rootSettings == null) {
            this.rootSettings = new LogRootSettings();
        }
        return this.rootSettings;
    }

    @Override
    public void write(@NotNull PreferenceWriter writer) throws PreferenceException {
        // Writes the fields directly rather than through the getters, so an object never accessed
        // or read is written as null.
        writer.writeObject("rootSettings", this.rootSettings);
        writer.writeObject("filterConfiguration", this.filterConfiguration);
        writer.writeObject("showBranchFilterConfiguration", this.showBranchFilterConfiguration);
    }

    @Override
    public void read(@NotNull PreferenceReader reader) throws PreferenceException {
        // Each read passes the current object as the default and casts the result back.
        this.rootSettings = (LogRootSettings) reader.readObject("rootSettings", this.rootSettings);
        this.filterConfiguration = (FilterSettings) reader.readObject("filterConfiguration", this.filterConfiguration);
        this.showBranchFilterConfiguration = (FilterSettings) reader.readObject("showBranchFilterConfiguration", this.showBranchFilterConfiguration);
    }
}
