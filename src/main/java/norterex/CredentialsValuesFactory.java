package norterex;

class CredentialsValuesFactory implements ComponentFactory {

    final PasswordStore2 request;

    final AbstractGitLabProvider owner;

    CredentialsValuesFactory(AbstractGitLabProvider owner, PasswordStore2 passwordStore) {
        this.owner = owner;
        request = passwordStore;
    }

    @Override
    public Persistable create() {
        return new CredentialsValues(request);
    }
}
