/*
 * Lists the repositories of an Unfuddle account. create wires a ProviderDescriptor of prompts and
 * help texts into an UnfuddleHost, which creates UnfuddleClient instances on demand.
 * fetchRepositories gets the account's repository list through the inherited HTTPS-then-HTTP
 * fetchDocument. It turns each child element into a RemoteRepository and skips systems other than
 * git and svn. The svn URL scheme follows whether the HTTPS attempt succeeded.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class UnfuddleClient extends HttpRepositoryClient {

    public static AbstractGitLabProvider create(ConnectionFactory config, PasswordStore passwordStore) {
        if (config == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (passwordStore == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        ProviderDescriptor descriptor = new ProviderDescriptor(
                "http://unfuddle.com/accounts/plans", "unfuddle.com",
                "Please enter the domain name from your unfuddle account.", 
                "Please enter the user name from your unfuddle account.", 
                "Please enter the password for your unfuddle account.",
                "Use the same login information as for the unfuddle website.",
                "If you don't have an unfuddle account yet, but want to use unfuddle, please register at unfuddle.com.",
                "Use the password from the unfuddle website.");
        return new UnfuddleHost("unfuddle", "Unfuddle", null, descriptor, passwordStore, config);
    }

    public UnfuddleClient(ConnectionFactory config, HttpSettings trust) {
        super(config, trust);
        if (config == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (trust == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
    }

    @Override
    public String getName() {
        return "unfuddle.com";
    }

    public List listRepositories(CredentialsValues values, String password)
            throws IOException {
        if (values == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (password == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        // Domain and user come from the stored values, and the password is passed separately
        // because storeValues never saves it.
        return fetchRepositories(values.getDomain(), values.getUser(), password);
    }

    List fetchRepositories(String domain, String user, String password)
            throws IOException {
        try {
            // The domain is prepended to the API path, and fetchDocument adds the scheme.
            XmlDocument document = fetchDocument(domain + ".unfuddle.com/api/v1/repositories",
                                                 user,
                                                 password);
            List list = new ArrayList();
            Iterator iterator = document.getRoot().getChildren();
            while (iterator.hasNext()) {
                XmlElement xmlelement = (XmlElement) iterator.next();
                // usedHttps is read after fetchDocument returns, so every entry uses the scheme
                // that actually answered.
                RemoteRepository repository = toEntry(xmlelement, domain, usedHttps());
                // Entries with an unknown system come back null and are left out, and an empty
                // root yields an empty list.
                if (repository != null) {
                    list.add(repository);
                }
            }
            return list;
        } catch (XmlException xmlexception) {
            // XML errors are reported as IOException; HTTP errors pass through as
            // HttpStatusException, which already is an IOException.
            throw new IOException(xmlexception);
        }
    }

    private static RemoteRepository toEntry(XmlElement xmlelement,
            String domain, boolean useHttps)
            throws XmlException {
        String title = XmlUtils.getChild(xmlelement, "title").getText();
        String system = XmlUtils.getChild(xmlelement, "system").getText();
        RemoteRepository entry;
        if ("git".equals(system)) {
            // Git entries use an SSH-style address in which the domain appears both as the host
            // prefix and as the owner, followed by the title and ".git".
            entry = new RemoteRepository(title, null, "git@" + domain + ".unfuddle.com:" + domain + "/" + title + ".git");
        } else if ("svn".equals(system)) {
            String scheme = useHttps    ? "https"
                                        : "http";
            // The svn URL depends only on the domain, so all svn entries of one account share the
            // same URL and differ only by title.
            entry = new RemoteRepository(title, null, scheme + "://" + domain + ".unfuddle.com/svn/" + domain + "_svn");
        } else {
            entry = null;
        }
        return entry;
    }

    /**
     * Casts the generic credentials, so a RemoteConfig2 that is not a CredentialsValues throws
     * ClassCastException.
     */
    @Override
    public List listProjects(RemoteConfig2 credentials, String password) throws IOException {
        return listRepositories((CredentialsValues) credentials, password);
    }
}
