/*
 * REST client for a Bitbucket Server instance. Each relative path is resolved against a base URL
 * taken from the settings' REST API address and sent through a ServerRequest created fresh for
 * that call. Every ServerRequest gets a new SslContextProvider from createClient, which reloads
 * the PKCS#12 client key whenever the settings name a directory. get, put and delete let checked
 * exceptions escape undeclared, while post and fetchAllPages declare IOException. fetchAllPages
 * walks the paged API by start offset and passes every value object to a ResponseHandler.
 */
package norterex;

import java.io.File;
import java.util.Iterator;

import javax.net.ssl.X509KeyManager;

import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import java.io.IOException;
import lombok.SneakyThrows;

public final class ServerApiClient {
   private final BitbucketServerSettings config;
   private final String name;
   private final String basePath;
   private final ContentLoader requestFactory;
   private final ConnectionFactory tokenStore;
   private final HttpSettings cookieStore;
   private final String baseUrl;
   private final ValueHolder trustStore;
   private final ActionContext progress;

   /**
    * Builds one provider per request. manager stays null when the settings have no directory, and
    * createKeyManager then returns null. Failures loading the key file surface as IOException.
    */
   public static SslContextProvider createClient(final BitbucketServerSettings settings, final String name, final String basePath, final ValueHolder trustStore, final ActionContext progress) throws IOException {
      File keyPath = settings.getDirectory();
      X509KeyManager manager = null;
      if (keyPath != null) {
         manager = ClientCertificateKeyManager.loadFromPkcs12(keyPath, settings.getUrl());
      }

      // The name and basePath given here end up as the provider's passphrase and password values
      // respectively.
      ServerConnectionSettings connectionSettings = new ServerConnectionSettings(name, basePath, settings, trustStore, progress, manager);
      if (connectionSettings == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return connectionSettings;
      }
   }

   public ServerApiClient(@NotNull final BitbucketServerSettings config, @NotNull final String name, @NotNull final String basePath, @NotNull final ContentLoader requestFactory, @NotNull final ConnectionFactory tokenStore, @NotNull final HttpSettings cookieStore, @NotNull final ValueHolder trustStore, @NotNull final ActionContext progress) {
      if (config == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (name == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (basePath == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else if (requestFactory == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      } else if (tokenStore == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
      } else if (cookieStore == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
      } else if (trustStore == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
      } else if (progress == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
      } else {
         this.config = config;
         this.name = name;
         this.basePath = basePath;
         this.requestFactory = requestFactory;
         this.tokenStore = tokenStore;
         this.cookieStore = cookieStore;
         this.trustStore = trustStore;
         this.progress = progress;
         // baseUrl is fixed at construction, so a later change to the settings' REST address is
         // not seen.
         String base = config.getRestApi().toString();
         if (!base.endsWith("/")) {
            base += "/";
         }

         this.baseUrl = base;
      }
   }

   public String getName() {
      return this.name;
   }

   @SneakyThrows
   public Object get(@NotNull final String path, final Class type) {
      if (path == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         return this.createHttp().get(this.baseUrl + path, type);
      }
   }

   public Object post(@NotNull final String path, @NotNull final Class type, @NotNull final JSONObject body) throws IOException {
      if (path == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (type == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (body == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else {
         return this.createHttp().post(this.baseUrl + path, type, body);
      }
   }

   @SneakyThrows
   public Object put(@NotNull final String path, @NotNull final Class type, @NotNull final JSONObject body) {
      if (path == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (type == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (body == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else {
         return this.createHttp().put(this.baseUrl + path, type, body);
      }
   }

   @SneakyThrows
   public void delete(@NotNull final String path) {
      if (path == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         this.createHttp().delete(this.baseUrl + path);
      }
   }

   // requests page after page until the response carries no next page start
   public void fetchAllPages(@NotNull final String path, @NotNull final ResponseHandler handler) throws IOException {
      // Everything inside, including the argument checks and PageLimitException, is rethrown
      // unchanged by the catch below.
      try {
         if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
         } else if (handler == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
         } else {
            // The first request uses start=0. pageCount is checked before each request, so a limit
            // of 3 allows three requests and throws on the fourth. A limit of 0 throws before any
            // request.
            int start = 0;
            int pageCount = 0;

            while(true) {
               ++pageCount;
               if (pageCount > handler.getPageLimit()) {
                  throw new PageLimitException();
               }

               String pagePath = path;
               // Appends with "&" when the path already has a query: "repos?limit=50" becomes
               // "repos?limit=50&start=0", and "repos" becomes "repos?start=0".
               pagePath += path.contains("?") ? "&" : "?";
               pagePath += "start=" + start;
               JSONObject response = (JSONObject)this.createHttp().get(this.baseUrl + pagePath, JSONObject.class);

               JSONObject pageContent;
               // "values" must be present. Each element is cast to JSONObject and handed to handle
               // from the loop's update clause, right after it is read.
               for(Iterator iterator = ((JSONArray)RestApiClient.getRequiredValue(response, "values", JSONArray.class)).iterator(); iterator.hasNext(); handler.handle(pageContent)) {
                  pageContent = (JSONObject)iterator.next();
               }

               // reset runs after every page, including the last one.
               handler.reset();
               // A missing nextPageStart ends the loop. Otherwise the Long is narrowed with
               // intValue, which wraps values above Integer.MAX_VALUE.
               Long eof = (Long)RestApiClient.getValue(response, "nextPageStart", Long.class);
               if (eof == null) {
                  break;
               }

               start = eof.intValue();
            }

         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @NotNull
   public TransportProtocol getProtocol() {
      // Throws IllegalStateException when the settings hold no protocol.
      TransportProtocol protocol = this.config.getSettings();
      if (protocol == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return protocol;
      }
   }

   @SneakyThrows
   private RestApiClient createHttp() {
      // The client passes itself along with a fresh connection provider. No request object is ever
      // reused between calls.
      ServerRequest request = new ServerRequest(this, this.createConnection(), this.requestFactory, this.tokenStore, this.cookieStore);
      if (request == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return request;
      }
   }

   private SslContextProvider createConnection() throws IOException {
      return createClient(this.config, this.name, this.basePath, this.trustStore, this.progress);
   }

   /**
    * T is inferred as RuntimeException at the call site, and because of erasure the cast does
    * nothing at run time. So the original throwable, checked or not, is thrown as-is. The return
    * type only lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
      throw (T)thrown;
   }
}
