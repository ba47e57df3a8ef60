/*
 * Lists the repositories of one account on a hosted service that gives each account its own
 * subdomain, and supplies the matching provider. listProjects takes the domain and user from the
 * account and passes them to listRepositories. listRepositories fetches a single XML listing and
 * maps each child of its root through createRepository. Entries of unsupported version-control
 * kinds are dropped, and Mercurial URLs are given an ssh scheme.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BeanstalkRepositoryLister extends HttpRepositoryClient {
	public static AbstractGitLabProvider createProvider(@NotNull final ConnectionFactory connectionFactory, @NotNull final PasswordStore passwordStore) {
		final ProviderDescriptor description = new ProviderDescriptor("http://beanstalkapp.com/pricing", "beanstalkapp.com",
				"Please enter the domain name from your beanstalk account.",
				"Please enter the user name from your beanstalk account.",
				"Please enter the password for your beanstalk account.",
				"Use the same login information as for the beanstalk website and make sure that for 'My Profile' - 'Account' - 'Account Settings' - 'Developer API' is enabled.",
				"If you don't have an beanstalk account yet, but want to use beanstalk, please register at beanstalk.com.",
				"Use the password from the beanstalk website."
		);
		return new BeanstalkProvider("beanstalk", "Beanstalk", null, description, passwordStore, connectionFactory);
	}

	public BeanstalkRepositoryLister(@NotNull final ConnectionFactory connectionFactory, @NotNull final HttpSettings config) {
		super(connectionFactory, config);
	}

	@Override
	public String getName() {
		return "beanstalkapp.com";
	}

	public List listProjects(@NotNull final RemoteConfig2 account, @NotNull final String password) throws IOException {
		final CredentialsValues config = (CredentialsValues) account;
		return listRepositories(config.getDomain(), config.getUser(), password);
	}

	List listRepositories(final String domain, final String username, final String password) throws IOException {
		try {
			XmlDocument doc;
			try {
				// The account domain becomes the subdomain of the API host, so each account
				// queries its own host.
				doc = fetchDocument(domain + ".beanstalkapp.com/api/repositories.xml", username, password);
			} catch (final HttpStatusException e) {
				// A 401 becomes an IOException that also suggests enabling the account's API;
				// other status errors are rethrown as they are.
				if (e.getStatusCode()==401) {
					throw new IOException("Unauthorized request (HTTP 401); did you forget to enable the API in your beanstalk account?");
				}
				throw e;
			}

			final boolean https = usedHttps();

			final List result = new ArrayList();

			final Iterator iter = doc.getRoot().getChildren();
			while (iter.hasNext()) {
				final XmlElement element = (XmlElement)iter.next();
	
				final RemoteRepository repository = createRepository(element, domain, https);
				// Null marks an unsupported kind, so that element is skipped instead of added.
				if (repository==null) {
					continue;
				}
	
				result.add(repository);
			}

			return result;
		} catch (final XmlException e) {
			throw new IOException(e);
		}
	}

	@Nullable
	private static RemoteRepository createRepository(final XmlElement element, final String domain, final boolean https) throws XmlException {
		final String name = XmlUtils.getChild(element, "name").getText();
		final String type = XmlUtils.getChild(element, "vcs").getText();
		String url = XmlUtils.getChild(element, "repository-url").getText();

		if ("git".equals(type) || "mercurial".equals(type) || "subversion".equals(type)) {
			// ok
		} else {
			return null;
		}
		
		if ("mercurial".equals(type) && !url.startsWith("ssh://")) {
			url = "ssh://" + url;
		}

		return new RemoteRepository(name, null, url);
	}
}
