/*
 * Connects the domain-based repository lister to the shared provider base. The connection factory
 * given at construction is kept and passed to each lister the base requests.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class BeanstalkProvider extends AbstractGitLabProvider {
	final ConnectionFactory connectionFactory;

	BeanstalkProvider(final String name, final String textName, final String fileType, final ProviderDescriptor providerDescription, final PasswordStore passwordStore, final ConnectionFactory connectionFactory) {
		super(name, textName, fileType, providerDescription, passwordStore);

		this.connectionFactory = connectionFactory;
	}

	@NotNull
	@Override
	protected HostingProviderService createService(@NotNull final HttpSettings config, @NotNull final ActionContext actionContext) {
		// Creates a fresh lister on every call, using the HTTP settings supplied.
		return new BeanstalkRepositoryLister(connectionFactory, config);
	}

}
