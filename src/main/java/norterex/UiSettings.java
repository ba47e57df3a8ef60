/*
 * Root of the persisted UI settings. It owns the Git and Hg tool bar settings and the filter
 * defaults, each made lazily on first access, and hands out tool bar bindings and result handlers
 * to views. load reads a settings document through a registry that maps tag names to types and
 * factories, and falls back to empty settings when reading fails. save writes the same structure
 * back as UTF-8, and write and read cover only the three sub-settings.
 */
package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Set;
import org.w3c.dom.Document;

public final class UiSettings implements Configurable, Persistable, Resolver, ToolBarSource {
    /**
     * Logger passed to the error reporter when loading fails.
     */
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.settings");
    /**
     * Made on first use through gitConfig(). read replaces it with the stored entry or null, and
     * the lazy accessor covers a null.
     */
    private GitToolBarSettings gitConfig;
    private HgConfig hgConfig;
    /**
     * Unlike the tool bar settings, read keeps the current value when this entry is absent, and
     * getDefaults creates it on first use.
     */
    private FilterSettings filterConfiguration;
    // The result handles of the tool bars the settings lay out, made with the settings and not
    // stored; the shared handle is the primary tool bar's.
    private final ResultHandler primaryHandler = new ResultHandler();
    private final ResultHandler secondaryHandler = new ResultHandler();
    private final ResultHandler tertiaryHandler = new ResultHandler();
    private final ResultHandler leftHandler = new ResultHandler();
    private final ResultHandler rightHandler = new ResultHandler();

    /**
     * Preference or storage errors are reported along with the given set, and a missing file is
     * reported without it. In both cases an empty instance is returned instead of an exception.
     */
    public static UiSettings load(File path, Set ssgs) {
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (ssgs == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            try {
                // The cast relies on the document root being a UiConfig element, which the
                // registry builds through UiSettingsFactory.
                UiSettings settings = (UiSettings) DocumentIO.read(DocumentIO.open(path), createSerializerRegistry(), StorageOptions.defaults());
                if (settings == null) {
                    throw new IllegalStateException(String.format("@NotNull method must not return null"));
                } else {
                    return settings;
                }
            } catch (final PreferenceException | StorageException e) {
                SettingsErrorReporter.report(e, path, LOG, ssgs);
            } catch (final FileNotFoundException ex) {
                SettingsErrorReporter.report(ex, path, LOG);
            }

            // Reached only after a caught failure, and yields settings with no Git, Hg or filter
            // entries.
            UiSettings settings = new UiSettings();
            if (settings == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return settings;
            }
        }
    }

    private UiSettings() {
    }

    @Override
    public ToolBarBinder findLocal(MainMenuBuilder2 menuBuilder) {
        // The Git project bar comes from gitConfig(), which creates the Git settings if they were
        // never loaded.
        ToolBarBinder toolBar = this.gitConfig().getProjectToolBar(menuBuilder);
        if (toolBar == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return toolBar;
        }
    }

    @Override
    public ToolBarBinder findRemote(MainMenuBuilder menuBuilder) {
        ToolBarBinder toolBar = this.gitConfig().getLogToolBar(menuBuilder);
        if (toolBar == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return toolBar;
        }
    }

    @Override
    public ToolBarBinder getHgProjectToolBar(MainMenuBuilder2 menuBuilder) {
        // The Hg bars come from hgConfig() in the same lazy way, which builds the binding on its
        // first request.
        ToolBarBinder toolBar = this.hgConfig().getProjectToolBar(menuBuilder);
        if (toolBar == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return toolBar;
        }
    }

    @Override
    public ToolBarBinder getHgLogToolBar(MainMenuBuilder menuBuilder) {
        ToolBarBinder toolBar = this.hgConfig().getLogToolBar(menuBuilder);
        if (toolBar == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return toolBar;
        }
    }

    @Override
    public FilterSettings getDefaults() {
        // Created on first call, so a document without filter settings still yields a usable
        // object, and the next save stores it.
        if (this.filterConfiguration == null) {
            this.filterConfiguration = new FilterSettings();
        }

        FilterSettings result = this.filterConfiguration;
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return result;
        }
    }

    @Override
    public ResultHandler getPrimaryHandler() {
        return this.primaryHandler;
    }

    @Override
    public ResultHandler getSecondaryHandler() {
        return this.secondaryHandler;
    }

    @Override
    public ResultHandler getTertiaryHandler() {
        return this.tertiaryHandler;
    }

    @Override
    public ResultHandler getLeftAction() {
        return this.leftHandler;
    }

    @Override
    public ResultHandler getRightAction() {
        return this.rightHandler;
    }

    @Override
    public ResultHandler createHandler() {
        // A new handler on every call, unlike the other getters, which each return one fixed
        // instance.
        return new ResultHandler();
    }

    @Override
    public ResultHandler getResultHandler() {
        return this.primaryHandler;
    }

    public void save(File path) throws IOException {
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            try {
                // The root tag "UiConfig" matches the registration in createSerializerRegistry, so
                // load can map the file back to this class.
                Document settingsDocument = DocumentIO.serialize(this, "UiConfig", createSerializerRegistry());
                DocumentIO.write(settingsDocument, path, "UTF-8");
            } catch (PreferenceException ex) {
                // I/O failures from writing reach the caller through the throws clause, while
                // preference errors are handed to Preconditions.propagate.
                Preconditions.propagate(ex);
            }

        }
    }

    private GitToolBarSettings gitConfig() {
        if (this.gitConfig == null) {
            this.gitConfig = new GitToolBarSettings();
        }
        return this.gitConfig;
    }

    private HgConfig hgConfig() {
        if (this.hgConfig == null) {
            this.hgConfig = new HgConfig();
        }
        return this.hgConfig;
    }

    /**
     * Built anew for every load and save. It registers the three local tags and then the menu,
     * tool bar binder and filter descriptions, so the nested objects that the write methods store
     * can be mapped back when read.
     */
    private static SettingsDescriptor createSerializerRegistry() {
        SettingsBuilder builder = new SettingsBuilder();
        builder.register("UiConfig", UiSettings.class, new UiSettingsFactory());
        builder.register("GitConfig", GitToolBarSettings.class, new GitConfigFactory());
        builder.register("HgConfig", HgConfig.class, new HgConfigFactory());
        MenuSettings.register(builder);
        ToolBarBinder.register(builder);
        Settings filterConfiguration = FilterSettings.describe();
        builder.include(filterConfiguration);
        if (builder == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return builder;
        }
    }

    @Override
    public void write(PreferenceWriter writer) throws PreferenceException {
        if (writer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // Sub-settings never accessed or loaded are passed to the writer as null.
            writer.putObject("git", this.gitConfig);
            writer.putObject("hg", this.hgConfig);
            writer.putObject("filterConfiguration", this.filterConfiguration);
        }
    }

    @Override
    public void read(PreferenceReader reader) throws PreferenceException {
        if (reader == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.gitConfig = (GitToolBarSettings) reader.getObject("git", null);
            this.hgConfig = (HgConfig) reader.getObject("hg", null);
            this.filterConfiguration = (FilterSettings) reader.getObject("filterConfiguration", this.filterConfiguration);
        }
    }

    /**
     * Used by UiSettingsFactory. The factory argument is ignored, and the instance starts empty so
     * that read can fill it.
     */
    UiSettings(UiSettingsFactory factory) {
        this();
    }
}
