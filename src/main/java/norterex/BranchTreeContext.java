/*
 * Repository context that also carries the prioritized session factory. BranchTreeView reads that
 * factory when it creates loaders, and all other arguments go to the superclass.
 */
package norterex;

public final class BranchTreeContext extends RepositoryContext2 {

    private final PrioritizedSessionFactory repository;

    public BranchTreeContext(
            final PrioritizedSessionFactory _repository,
            final Line2 line,
            final Config2 config,
            final ParentWindow workspace,
            final ConditionCheck conditions,
            final EventSink eventSink) {

        super(config, workspace, conditions, eventSink, line);

        this.repository = _repository;
    }

    public PrioritizedSessionFactory getSessionFactory() {
        return this.repository;
    }
}
