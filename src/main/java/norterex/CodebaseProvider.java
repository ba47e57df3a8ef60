/*
 * Connects the project-based repository lister to the shared provider base. The connection factory
 * given at construction is stored and passed to each lister the base creates.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class CodebaseProvider extends AbstractGitLabProvider {
	final ConnectionFactory connectionFactory;

	CodebaseProvider(final String name, final String textName, final String fileType, final ProviderDescriptor providerDescription, final PasswordStore passwordStore, final ConnectionFactory connectionFactory) {
		super(name, textName, fileType, providerDescription, passwordStore);

		this.connectionFactory = connectionFactory;
	}

	@NotNull
	@Override
	protected HostingProviderService createService(@NotNull final HttpSettings config, @NotNull final ActionContext actionContext) {
		// Builds a fresh lister on each call, using the HTTP settings given.
		return new CodebaseRepositoryLister(connectionFactory, config);
	}

}
