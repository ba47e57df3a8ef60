package norterex;

/**
 * Marks the file resolved once the user confirms after the external tool started.
 */
class ResolveExternalAction extends ActionTask {
    final ConflictResolver resolver;

    ResolveExternalAction(ConflictResolver conflictResolver) {
        super();
        resolver = conflictResolver;
    }

    @Override
    protected void onAccept() {
        resolver.markResolved();
    }
}
