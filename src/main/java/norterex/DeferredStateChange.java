package norterex;

/**
 * Applies a stored enabled state to the repository when run.
 */
class DeferredStateChange extends AbstractAction {
    final boolean enabled;
    final Repository2 repository;

    DeferredStateChange(final Repository2 repository, final boolean enable) {
        this.repository = repository;
        this.enabled = enable;
    }

    @Override
    protected void execute() {
        this.repository.updateState(this.enabled);
    }
}
