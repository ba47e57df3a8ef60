/*
 * Lists the repositories a user can reach on a hosted spaces service, and supplies the provider
 * that exposes this listing. createProvider fills a descriptor with the login prompts and wraps it
 * in the provider, which then builds a lister for each set of HTTP settings. listProjects fetches
 * one XML document of the user's spaces. Each child of its root is a space, and addRepositories
 * turns that space's Git, Mercurial and Subversion tools into repository entries named after the
 * space.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class AssemblaRepositoryLister extends HttpRepositoryClient {
	public static AbstractGitLabProvider createProvider(@NotNull final ConnectionFactory connectionFactory, @NotNull final PasswordStore passwordStore) {
		final ProviderDescriptor description = new ProviderDescriptor("http://www.assembla.com", null, null,
				"Please enter the user name from your assembla account.",
				"Please enter the password for your assembla account.",
				"Use the same login information as for the assembla website.",
				"If you don't have an assembla account yet, but want to use assembla, please register at assembla.com.",
				"Use the password from the assembla website."
		);
		return new AssemblaProvider("assembla", "Assembla", null, description, passwordStore, connectionFactory);
	}

	private AssemblaRepositoryLister(@NotNull final ConnectionFactory connectionFactory, @NotNull final HttpSettings config) {
		super(connectionFactory, config);
	}

	@Override
	public String getName() {
		return "assembla.com";
	}

	public List listProjects(@NotNull final RemoteConfig2 account, @NotNull final String password) throws IOException {
		final CredentialsValues config = (CredentialsValues) account;
		XmlDocument doc;
		try {
			// Logs in with the account's user and the password passed as an argument, not with a
			// password read from the account.
			doc = fetchDocument("www.assembla.com/spaces/my_spaces", config.getUser(), password);
		} catch (final HttpStatusException e) {
			// A 401 becomes a plain IOException with a fixed message; any other status error is
			// rethrown unchanged.
			if (e.getStatusCode()==401) {
				throw new IOException("Unauthorized request (HTTP 401).");
			}
			throw e;
		} catch (final XmlException e) {
			throw new IOException(e);
		}

		try {
			final List result = new ArrayList();

			final Iterator iter = doc.getRoot().getChildren();
			while (iter.hasNext()) {
				final XmlElement element = (XmlElement)iter.next();
				addRepositories(element, result);
			}

			return result;
		} catch (final XmlException e) {
			// On a parse failure the raw response is logged before rethrowing, so the unexpected
			// XML can be inspected.
			final String xml = serialize(doc);
			log.error(xml, e);

			throw new IOException(e);
		}
	}

	/**
	 * Reads the space name once, then walks every spaces-tool under spaces-tools. A space with a
	 * Git tool and a Subversion tool yields two entries with the same name and different URLs,
	 * while tools of other types add nothing.
	 */
	private static void addRepositories(final XmlElement space, final List out) throws XmlException {
		final String name = XmlUtils.getChild(space, "name").getText();

		final XmlElement tools = XmlUtils.getChild(space, "spaces-tools");
		final List<XmlElement> children = XmlUtils.getChildren(tools, "spaces-tool");
		for (final XmlElement spacesTool : children) {
			final XmlElement url = XmlUtils.getChild(spacesTool, "url");
			// The type attribute on the url element, not on the tool element, decides which tools
			// are kept.
			final String type = url.getAttribute("type");
			final String location = url.getText();

			if ("GitTool".equals(type)) {
				out.add(new RemoteRepository(name, null, location));
			} else if ("MercurialTool".equals(type)) {
				out.add(new RemoteRepository(name, null, location));
			} else if ("SubversionTool".equals(type)) {
				out.add(new RemoteRepository(name, null, location));
			}
		}
	}

	// Package-visible entry used by AssemblaProvider; the provider argument is unused.
	AssemblaRepositoryLister(final ConnectionFactory connectionFactory, final HttpSettings config, final AssemblaProvider provider) {
		this(connectionFactory, config);
	}
}
