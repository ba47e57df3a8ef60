/*
 * Lists repositories across every project of one account on a hosted service, and supplies the
 * matching provider. listRepositories first fetches the project list, then makes a second request
 * for each project's repositories, so one listing costs one request plus one per project. Every
 * request logs in as the domain and the user joined by a slash. Only Git, Subversion and Mercurial
 * repositories are kept, and each is recorded with its project's name beside its own name.
 */
package norterex;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class CodebaseRepositoryLister extends HttpRepositoryClient {
	public static AbstractGitLabProvider createProvider(@NotNull final ConnectionFactory connectionFactory, @NotNull final PasswordStore passwordStore) {
		final ProviderDescriptor description = new ProviderDescriptor("https://www.codebasehq.com/signup", "codebasehq.com",
				"Please enter the domain name (group or company name) from your codebase account.",
				"Please enter the user name from your codebase account.",
				"Please enter the password for your codebase account.",
				"Use the same login information as for the codebasehq website.",
				"If you don't have a codebase account yet, but want to use codebase, please register at codebasehq.com.",
				"Use the password from the codebasehq website."
		);
		return new CodebaseProvider("codebase", "Codebase", "Project", description, passwordStore, connectionFactory);
	}

	public CodebaseRepositoryLister(@NotNull final ConnectionFactory connectionFactory, @NotNull final HttpSettings config) {
		super(connectionFactory, config);
	}

	@Override
	public String getName() {
		return "codebasehq.com";
	}

	public List listProjects(@NotNull final RemoteConfig2 account, @NotNull final String password) throws IOException {
		final CredentialsValues config = (CredentialsValues) account;
		return listRepositories(config.getDomain(), config.getUser(), password);
	}

	List listRepositories(final String domain, final String username, final String password) throws IOException {
		try {
			// The login is composite: domain "acme" and user "jo" log in as "acme/jo".
			final XmlDocument doc = fetchDocument("api3.codebasehq.com/projects", domain + "/" + username, password);

			final List result = new ArrayList();

			final Iterator iter = doc.getRoot().getChildren();
			while (iter.hasNext()) {
				final XmlElement element = (XmlElement)iter.next();

				final String name = XmlUtils.getChild(element, "name").getText();
				// The permalink, not the display name, forms the path of the request made for each
				// project.
				final String permalink = XmlUtils.getChild(element, "permalink").getText();

				result.addAll(listProjectRepositories(name, permalink, domain, username, password));
			}
			return result;
		} catch (final XmlException e) {
			throw new IOException(e);
		}
	}

	private List listProjectRepositories(final String name, final String permalink, final String domain, final String username, final String password) throws MalformedURLException, XmlException, HttpStatusException {
		final List result = new ArrayList();

		// A permalink "web" requests "/web/repositories" on the same API host.
		final XmlDocument doc = fetchDocument("api3.codebasehq.com/" + permalink + "/repositories", domain + "/" + username, password);

		final Iterator iter = doc.getRoot().getChildren();
		while (iter.hasNext()) {
			final XmlElement element = (XmlElement)iter.next();

			final String scm = XmlUtils.getChild(element, "scm").getText();
			// The scm codes here are short forms (git, svn, hg), unlike the full names the other
			// listers compare against; any other value is skipped.
			if ("git".equals(scm)
			    || "svn".equals(scm)
			    || "hg".equals(scm)) {
				result.add(createRepository(element, name));
			}
		}

		return result;
	}

	private RemoteRepository createRepository(final XmlElement element, final String name) throws XmlException {
		final String repoName = XmlUtils.getChild(element, "name").getText();
		final String url = XmlUtils.getChild(element, "clone-url").getText();

		// Unlike the other listers, the second argument holds the owning project's name instead of
		// null.
		return new RemoteRepository(repoName, name, url);
	}
}
