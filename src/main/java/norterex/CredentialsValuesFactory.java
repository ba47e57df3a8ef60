/*
 * Builds a fresh CredentialsValues on every create call, each one on the same master password
 * store passed in at construction.
 */
package norterex;

class CredentialsValuesFactory implements ComponentFactory {

    final MasterPasswordStore request;

    final AbstractGitLabProvider owner;

    CredentialsValuesFactory(AbstractGitLabProvider owner, MasterPasswordStore passwordStore) {
        this.owner = owner;
        request = passwordStore;
    }

    @Override
    public Persistable create() {
        return new CredentialsValues(request);
    }
}
