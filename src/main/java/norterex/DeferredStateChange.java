package norterex;

/**
 * Closes the repository window once the close is confirmed, reusing the workspace or not as
 * stored.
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
        this.repository.closeRepository(this.enabled);
    }
}
