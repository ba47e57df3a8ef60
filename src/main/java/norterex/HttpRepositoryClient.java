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
            document = fetch(new URL("https://" + address), user, password);
        } catch (RedirectException redirectexception) {
            log.info("Falling back to http://-query");
            usedHttps = false;
            String fallbackUrl = redirectexception.redirectUrl == null            ? "http://" + address
                                                                                  : redirectexception.redirectUrl;
            document = fetch(new URL(fallbackUrl), user, password);
        }
        return document;
    }

    protected String serialize(XmlDocument document) throws IOException {
        StringWriter stringwriter = new StringWriter(8192);
        new XmlWriter(stringwriter, " ", true, "").write(document);
        return stringwriter.toString();
    }

    private XmlDocument fetch(URL url, String user, String password) throws HttpStatusException {
        try {
            URLConnection con = HttpConnections.openConnection(url, config, trust);
            HttpURLConnection httpurlconnection = (HttpURLConnection)con;
            httpurlconnection.setDoOutput(true);
            httpurlconnection.setRequestProperty("Accept", "application/xml");
            httpurlconnection.setRequestProperty("Content-type", "application/xml");
            String encoded = Base64.getEncoder().encodeToString((user + ":" + password).getBytes());
            try {
                con.setRequestProperty("Authorization", "Basic " + encoded);
            } catch (java.lang.IllegalArgumentException e) {
                throw new IOException("Setting 'Authorization' request property has failed. Make sure you are using your usual username/password, not API tokens.");
            }
            httpurlconnection.setRequestMethod("GET");
            InputStream inputstream;
            try {
                inputstream = HttpConnections.getInputStream(con);
            } catch (IOException ioexception) {
                int responseCode = httpurlconnection.getResponseCode();
                if (responseCode == 403 && url.getProtocol().equals("https")) {
                    throw new RedirectException(null);
                }
                throw new HttpStatusException(ioexception, responseCode);
            }
            int responseCode = httpurlconnection.getResponseCode();
            if (responseCode != 301 && responseCode != 302 && responseCode != 303) {
                XmlDocument document;
                try {
                    XmlReader reader = new XmlReader(inputstream);
                    document = reader.parse();
                    if (log.isDebugEnabled()) {
                        log.debug("got the following document:\n" + serialize(document));
                    }
                } finally {
                    inputstream.close();
                }
                return document;
            }
            throw new RedirectException(httpurlconnection.getHeaderField("Location"));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
