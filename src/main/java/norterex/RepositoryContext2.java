package norterex;

import org.jetbrains.annotations.NotNull;

/** Contains all context required for global repository actions. */
public abstract class RepositoryContext2
{
    /**
     * Fields are set once in the constructor. The getters promise non-null values, but the
     * constructor does not check for null.
     */
    private final Config2 repository;
    private final ParentWindow workspace;
    private final ConditionCheck config;
    private final EventSink statusModel;
    private final Line2 events;

    /**
     * Constructs a new instance.
     *
     * @param repository  the repository
     * @param workspace the workspace
     * @param config     the repository configuration
	 * @param statusModel the status model
	 * @param events the event dispatcher
     */
    protected RepositoryContext2(final Config2 repository, final ParentWindow workspace, final ConditionCheck config,
    		final EventSink statusModel, final Line2 events)
    {
        this.repository = repository;
        this.workspace = workspace;
        this.config = config;
		this.statusModel = statusModel;
		this.events = events;
    }

    /** @return the context repository; not {@code null} */
    @NotNull
    public final Config2 getRepository()
    {
        return this.repository;
    }

    /** @return the workspace this context is running in; not {@code null} */
    @NotNull
    public final ParentWindow getWorkspace()
    {
        return this.workspace;
    }

    /** @return the configuration of the repository; not {@code null} */
    @NotNull
    public final ConditionCheck getConfig()
    {
        return this.config;
    }

    /** @return the status model; not {@code null} */
    @NotNull
    public final EventSink getStatusModel()
    {
        return this.statusModel;
    }

    /** @return the event line; not {@code null} */
    @NotNull
    public final Line2 getEvents()
    {
        return this.events;
    }
}
