/*
 * Base for hosting services that GET an XML document over HTTP with Basic authentication and parse
 * it. fetchDocument tries HTTPS first and falls back once, either to plain HTTP or to a redirect
 * target. fetch signals both cases by throwing RedirectException. usedHttps records which scheme
 * produced the last document so that subclasses can build matching URLs. That flag is instance
 * state, so it reflects only the most recent fetchDocument call on the instance.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import java.util.Base64;

abstract class HttpRepositoryClient implements HostingProviderService {

    private final ConnectionFactory config;

    private final HttpSettings trust;

    /**
     * Set to true before the HTTPS attempt and to false on fallback; subclasses read it after
     * fetchDocument returns.
     */
    private boolean usedHttps;

    protected HttpRepositoryClient(ConnectionFactory config, HttpSettings trust) {
        if (config == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (trust == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            this.config = config;
            this.trust = trust;
        }
    }

    protected final boolean usedHttps() {
        return usedHttps;
    }

    protected final XmlDocument fetchDocument(String address, String user, String password)
            throws MalformedURLException, XmlException, HttpStatusException {
        XmlDocument document = null;
        try {
            // fetch() throws the redirect without declaring it
            if (false) {
                throw (RedirectException) null;
            }
            usedHttps = true;
            // The address carries no scheme, only host and path, and the prefix is added here.
            document = fetch(new URL("https://" + address), user, password);
        } catch (RedirectException redirect) {
            log.info("Falling back to http://-query");
            usedHttps = false;
            String fallbackUrl = redirect.redirectUrl == null            ? "http://" + address
                                                                                  : redirect.redirectUrl;
            document = fetch(new URL(fallbackUrl), user, password);
        }
        return document;
    }

    protected String serialize(XmlDocument document) throws IOException {
        StringWriter writer = new StringWriter(8192);
        new XmlWriter(writer, " ", true, "").write(document);
        return writer.toString();
    }

    private XmlDocument fetch(URL url, String user, String password) throws HttpStatusException {
        try {
            URLConnection con = HttpConnections.openConnection(url, config, trust);
            HttpURLConnection httpConnection = (HttpURLConnection)con;
            httpConnection.setDoOutput(true);
            httpConnection.setRequestProperty("Accept", "application/xml");
            httpConnection.setRequestProperty("Content-type", "application/xml");
            // For user "a" and password "b", the header carries the Base64 of "a:b". getBytes uses
            // the platform default charset.
            String encoded = Base64.getEncoder().encodeToString((user + ":" + password).getBytes());
            try {
                con.setRequestProperty("Authorization", "Basic " + encoded);
            } catch (java.lang.IllegalArgumentException e) {
                throw new IOException("Setting 'Authorization' request property has failed. Make sure you are using your usual username/password, not API tokens.");
            }
            httpConnection.setRequestMethod("GET");
            InputStream input;
            try {
                input = HttpConnections.getInputStream(con);
            } catch (IOException ioException) {
                // Reading the status after the stream failed separates a refused HTTPS request
                // from other HTTP errors.
                int responseCode = httpConnection.getResponseCode();
                // Only a 403 on an https URL triggers the fallback. Any other error status, or a
                // 403 over http, becomes an HttpStatusException with that code.
                if (responseCode == 403 && url.getProtocol().equals("https")) {
                    throw new RedirectException(null);
                }
                throw new HttpStatusException(ioException, responseCode);
            }
            int responseCode = httpConnection.getResponseCode();
            // Redirect statuses are not followed here, and any other status is parsed as XML.
            if (responseCode != 301 && responseCode != 302 && responseCode != 303) {
                XmlDocument document;
                try {
                    XmlReader reader = new XmlReader(input);
                    document = reader.parse();
                    if (log.isDebugEnabled()) {
                        log.debug("got the following document:\n" + serialize(document));
                    }
                } finally {
                    // The stream is closed even when parsing throws.
                    input.close();
                }
                return document;
            }
            throw new RedirectException(httpConnection.getHeaderField("Location"));
        } catch (Throwable thrown) {
            // Rethrows checked exceptions such as RedirectException and IOException unchanged,
            // even though fetch declares only HttpStatusException.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
