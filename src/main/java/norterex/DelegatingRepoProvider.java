/*
 * Wraps a RepositoryOpener so that open rejects a null argument and turns a null result from the
 * delegate into an IllegalStateException. CloneCommand hands one of these to the SVN cloner.
 */
package norterex;

class DelegatingRepoProvider implements RepositoryOpener {

    /**
     * The opener that every call is forwarded to.
     */
    final RepositoryOpener delegate;

    final CloneCommand owner;

    DelegatingRepoProvider(CloneCommand cloneCommand, RepositoryOpener opener) {
        this.owner = cloneCommand;
        this.delegate = opener;
    }

    @Override
    public LocalRepository open(RepositoryFileMapper operation) {
        if (operation == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            LocalRepository lr = this.delegate.open(operation);
            if (lr == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return lr;
            }
        }
    }
}
