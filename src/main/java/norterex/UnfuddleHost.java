/*
 * Provider for Unfuddle that keeps a connection factory and builds a new UnfuddleClient from it
 * and the caller's HTTP settings on each createService call.
 */
package norterex;

final class UnfuddleHost extends AbstractGitLabProvider {

    final ConnectionFactory settings;

    UnfuddleHost(
            String id,
            String name,
            String hint,
            ProviderDescriptor descriptor,
            PasswordStore passwordStore,
            ConnectionFactory config) {
        super(id, name, hint, descriptor, passwordStore);
        settings = config;
    }

    @Override
    protected HostingProviderService createService(HttpSettings trust, ActionContext context) {
        if (trust == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        // The context is checked but not passed on; the client takes only the connection factory
        // and the trust settings.
        return new UnfuddleClient(settings, trust);
    }
}
