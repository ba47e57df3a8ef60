/*
 * Accept action of the external-solver dialog: it only queues the resolve task through the
 * resolver and has no callback afterwards.
 */
package norterex;

class ResolveExternalAction extends AbstractAction {
    final ConflictResolver resolver;

    ResolveExternalAction(ConflictResolver conflictResolver) {
        super();
        resolver = conflictResolver;
    }

    @Override
    protected void execute() {
        resolver.markResolved();
    }
}
