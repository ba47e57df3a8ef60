/*
 * Sends requests to a GitHub server's REST API and returns the decoded replies. Every call builds
 * a fresh RestApiClient, whose connection supplies this client's user name, password, trust
 * manager and optional client key. The given path is appended to the base URL fixed at
 * construction. paginate keeps requesting pages of up to 100 entries and hands each entry to the
 * handler. It stops when the Link header has no next URL, or throws once the handler's page limit
 * is passed.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import lombok.SneakyThrows;

/**
 * Calls the REST API of a GitHub server as one user: paths are relative to the server's API URL,
 * requests carry basic authentication, a one-time code is asked for when the server demands one,
 * and list results are followed page by page along the "next" link.
 */
public final class GithubApiClient {
   private final GitHubServer server;
   private final String password;
   private final String userName;
   private final ContentLoader otpProvider;
   private final ConnectionFactory connectionFactory;
   private final HttpSettings httpSettings;
   private final ValueHolder trustStore;
   private final ActionContext actionContext;
   /**
    * Always ends with a slash, so a path such as authorizations is appended directly.
    */
   private final String baseUrl;

   public GithubApiClient(@NotNull GitHubServer server, @NotNull String password, @NotNull String userName, @NotNull ContentLoader otpProvider, @NotNull ConnectionFactory connectionFactory, @NotNull HttpSettings httpSettings, @NotNull ValueHolder trustStore, @NotNull ActionContext actionContext) {
      this.server = server;
      this.password = password;
      this.userName = userName;
      this.otpProvider = otpProvider;
      this.connectionFactory = connectionFactory;
      this.httpSettings = httpSettings;
      this.trustStore = trustStore;
      this.actionContext = actionContext;
      String base = server.getApiUrl().toString();
      // An API URL ending in /api becomes a base ending in /api/, and one already ending in a
      // slash is kept as it is.
      this.baseUrl = base.endsWith("/") ? base : base + "/";
   }

   public String getPassword() {
      return this.password;
   }

   public String getUserName() {
      return this.userName;
   }

   @NotNull
   public TransportProtocol getHttpConfig() {
      return this.server.getHandler();
   }

   @SneakyThrows
   public Object get(@NotNull String path, Class type) throws IOException {
      // Each request builds its own RestApiClient, so nothing is shared between calls.
      return this.createHttp().get(this.baseUrl + path, type);
   }

   public Object post(@NotNull String path, @NotNull Class type, @NotNull JSONObject body) throws IOException {
      return this.createHttp().post(this.baseUrl + path, type, body);
   }

   public Object put(@NotNull String path, @NotNull Class type, @NotNull JSONObject body) throws IOException {
      return this.createHttp().put(this.baseUrl + path, type, body);
   }

   public void delete(@NotNull String path) throws IOException {
      this.createHttp().delete(this.baseUrl + path);
   }

   /**
    * Hands each element of each page to the handler, following the "next" link of the Link header
    * until there is none.
    */
   public void paginate(@NotNull String path, @NotNull ResponseHandler handler) throws IOException {
      try {
         RestApiClient http = this.createHttp();
         // The page size is joined with & when the path already has a query, otherwise with ?, so
         // authorizations becomes authorizations?per_page=100.
         String url = this.baseUrl + path + (path.contains("?") ? "&" : "?") + "per_page=100";
         int pageCount = 0;
         while (url != null) {
            ++pageCount;
            // The limit is checked before each request: with a limit of 3, the fourth page is
            // never fetched and PageLimitException is thrown instead.
            if (pageCount > handler.getPageLimit()) {
               throw new PageLimitException();
            }

            // The body must be a JSON array whose elements are JSON objects; any other shape fails
            // the casts.
            ApiResponse response = http.request(url, "GET", false, JSONArray.class, null);
            for (Iterator iterator = ((JSONArray)response.body).iterator(); iterator.hasNext(); ) {
               handler.handle((JSONObject)iterator.next());
            }

            // reset runs once per page, after all of that page's entries have been handled.
            handler.reset();
            // A null URL ends the loop, so a response without a next link is the last page.
            url = nextPageUrl(response.headers);
         }
      } catch (Throwable thrown) {
         // Rethrows the original throwable unchanged, checked or not, so callers see the exception
         // that was actually raised.
         throw GithubApiClient.<RuntimeException>rethrow(thrown);
      }
   }

   @Nullable
   private static String nextPageUrl(Map headers) {
      for (Object key : headers.keySet()) {
         // Header names are compared without regard to case, and null keys are skipped.
         if (key == null || !"link".equalsIgnoreCase((String)key)) {
            continue;
         }

         // the response joins a header's values with newlines
         for (String value : ((String)headers.get(key)).split("\n")) {
            // <https://server/api?page=2>; rel="next", <https://server/api?page=5>; rel="last"
            for (String link : value.split(",")) {
               int start = link.indexOf('<');
               int end = link.indexOf('>');
               // In the first part of the example above, the text after > contains rel="next", so
               // the URL between the angle brackets is returned; the rel="last" part never
               // matches, and the first next link found wins.
               if (start >= 0 && end > start && link.substring(end).contains("rel=\"next\"")) {
                  return link.substring(start + 1, end);
               }
            }
         }
      }
      // Also the result when the response has no link header at all.
      return null;
   }

   private RestApiClient createHttp() {
      // Each client gets a new Connection, so credentials and certificate checks are read again
      // from this client's fields.
      return new RestApiClient(new Connection(), this.otpProvider, this.connectionFactory, this.httpSettings, "application/vnd.github.v3+json") {
      };
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The unchecked cast lets a checked exception leave without being declared or wrapped; the
      // return type only lets callers write throw.
      throw (T)thrown;
   }

   /**
    * The user's credentials and the server's certificate checks for the requests.
    */
   private final class Connection implements SslContextProvider {
      @Override
      public String getPassphrase(String url) {
         return userName;
      }

      @Override
      public String getPassword(String url) {
         return password;
      }

      @Override
      public TrustManager createTrustManager(String url) {
         // Built from the server's fingerprint and the host of its API URL, together with the
         // trust store and the action context.
         return new FingerprintTrustManager(server.getFingerprint(), server.getApiUrl().getHost(), trustStore, actionContext);
      }

      @Override
      public HostnameVerifier createHostnameVerifier(String url) {
         return null;
      }

      @Override
      public KeyManager createKeyManager(String url) {
         File keyFile = server.getKeyFile();
         // Without a configured key file, no key manager is returned.
         if (keyFile == null) {
            return null;
         }
         try {
            return ClientCertificateKeyManager.loadFromPkcs12(keyFile, null);
         } catch (IOException e) {
            // A failed load leaves as the original IOException, even though the method declares
            // none.
            throw GithubApiClient.<RuntimeException>rethrow(e);
         }
      }
   }
}
