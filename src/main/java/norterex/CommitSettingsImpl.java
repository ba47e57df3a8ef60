/*
 * Immutable holder that bundles the chooser services, commit options and event sink that a commit
 * message panel needs. Instances come only from the static create, which returns them as
 * CommitMessagePanelServices, and the getters hand back the stored references unchanged.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class CommitSettingsImpl implements CommitMessagePanelServices {
    private final ChooserServices repository;
    private final CommitOptions options;
    private final EventSink filter;

    public static CommitMessagePanelServices create(@NotNull ChooserServices repository, @NotNull CommitOptions options, @NotNull EventSink filter) {
        return new CommitSettingsImpl(repository, options, filter);
    }

    private CommitSettingsImpl(ChooserServices repository, CommitOptions options, EventSink filter) {
        this.repository = repository;
        this.options = options;
        this.filter = filter;
    }

    @NotNull
    @Override
    public ChooserServices getRepository() {
        return repository;
    }

    @NotNull
    @Override
    public CommitOptions getOptions() {
        return options;
    }

    @NotNull
    @Override
    public EventSink getFilter() {
        return filter;
    }
}
