/*
 * Connects the spaces-based repository lister to the shared provider base. The connection factory
 * given at construction is kept and handed to each lister the base asks for.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class AssemblaProvider extends AbstractGitLabProvider {
	final ConnectionFactory connectionFactory;

	AssemblaProvider(final String name, final String textName, final String fileType, final ProviderDescriptor providerDescription, final PasswordStore passwordStore, final ConnectionFactory connectionFactory) {
		super(name, textName, fileType, providerDescription, passwordStore);

		this.connectionFactory = connectionFactory;
	}

	@NotNull
	@Override
	protected HostingProviderService createService(@NotNull final HttpSettings config, @NotNull final ActionContext actionContext) {
		// Builds a new lister on every call, carrying the HTTP settings passed in.
		return new AssemblaRepositoryLister(connectionFactory, config, null);
	}


}
