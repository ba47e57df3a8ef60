/*
 * Adapts the project context to LogViewProvider. The graph's per-repository settings give the tree
 * provider and the log options, and the context's dialog factory is returned from getTableModel.
 * Each call reads the context again, so nothing is kept here apart from the context itself.
 */
package norterex;

import com.miratra.core.gui.DialogFactory;
import org.jetbrains.annotations.NotNull;

final class StatusProviderAdapter implements LogViewProvider {
    private final ProjectContext2 context;

    public StatusProviderAdapter(final ProjectContext2 projectContext) {
        super();
        this.context = projectContext;
    }

    @NotNull
    @Override
    public Provider getTree(@NotNull final RepositoryFileMapper fileMapper) {
        if (fileMapper == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        final Provider provider = this.context.getGraph().getSettings(fileMapper).getLogSettings();
        // A null from the settings becomes IllegalStateException, as the @NotNull return requires.
        if (provider == null) {
            throw new IllegalStateException((String.format("@NotNull method must not return null")));
        }
        return provider;
    }

    @NotNull
    @Override
    public LogRootSettings getLog(final RepositoryFileMapper fileMapper) {
        // Reads the same per-repository settings as getTree, but returns their log options.
        final LogRootSettings logRootSettings = this.context.getGraph().getSettings(fileMapper).getLogOptions();
        if (logRootSettings == null) {
            throw new IllegalStateException((String.format("@NotNull method must not return null")));
        }
        return logRootSettings;
    }

    @NotNull
    @Override
    public DialogFactory getTableModel() {
        final DialogFactory dialogFactory = this.context.getDialogFactory();
        if (dialogFactory == null) {
            throw new IllegalStateException((String.format("@NotNull method must not return null")));
        }
        return dialogFactory;
    }
}
