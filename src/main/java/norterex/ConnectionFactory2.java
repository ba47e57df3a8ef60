package norterex;

class ConnectionFactory2 implements ComponentFactory {

    final PasswordStore2 request;

    final AbstractGitLabProvider owner;

    ConnectionFactory2(AbstractGitLabProvider owner, PasswordStore2 passwordStore) {
        this.owner = owner;
        request = passwordStore;
    }

    @Override
    public Persistable create() {
        return new CredentialsValues(request);
    }
}
