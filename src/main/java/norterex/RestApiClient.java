/*
 * Sends JSON requests over HttpURLConnection and turns the replies into typed values or
 * ResponseCodeException errors. The public verbs get, post, put and delete all go through request,
 * which calls doRequest; doRequest opens a connection via openConnection and createConnection (TLS
 * context, Basic auth, Accept and optional OTP header), writes the body, then readResponse parses
 * the reply. When a reply carries the OTP-required header, OtpRequiredException is raised; request
 * and download catch it, load a one-time header pair from the content loader and retry once with
 * it. Static helpers walk slash-separated paths in parsed JSON and enforce the expected class of
 * each value.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import java.util.Base64;

public abstract class RestApiClient {
   @NotNull
   protected static final Logger2 log = LoggerFactory.getLogger("norterex.hostingProvider");
   private final SslContextProvider sslContextProvider;
   private final ContentLoader contentLoader;
   private final ConnectionFactory connectionFactory;
   private final HttpSettings httpSettings;
   /**
    * Each entry becomes a separate Accept header on every connection, in constructor argument
    * order.
    */
   private final List acceptTypes;

   /**
    * Splits the path on '/' and descends through every segment but the last, each of which must
    * hold a JSONObject; the last segment is fetched and checked against type. A missing
    * intermediate object yields null, while a value of the wrong class throws IOException from
    * checkType. Example: path "owner/login" on {"owner":{"login":"x"}} descends into owner, then
    * returns "x".
    */
   public static <T> T getValue(@NotNull JSONObject json, @NotNull String path, @NotNull Class<T> type) throws IOException {
      if (json == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (path == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (type == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else {
         List parts = Strings.split(path, "/", false);

         for(int index = 0; index < parts.size() - 1; ++index) {
            json = (JSONObject) convertValue(json.get(parts.get(index)), JSONObject.class);
            if (json == null) {
               return null;
            }
         }

         return type.cast(convertValue(json.get(parts.get(parts.size() - 1)), type));
      }
   }

   /**
    * Same lookup as getValue, but a null result, whether the final key or an intermediate object
    * is absent, becomes an IOException naming the path; SneakyThrows lets it escape without a
    * throws clause.
    */
   @NotNull
   @SneakyThrows
   public static <T> T getRequiredValue(@NotNull JSONObject json, @NotNull String path, @NotNull Class<T> type) {
      if (json == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (path == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (type == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else {
         T value = getValue(json, path, type);
         if (value == null) {
            throw new IOException("Object '" + path + "' not found.");
         } else if (value == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return value;
         }
      }
   }

   /**
    * Copies the array in order into a new list, failing with IOException on the first element that
    * is not an instance of type; a null element reaches checkType and throws
    * IllegalArgumentException.
    */
   public static List convertList(@NotNull JSONArray array, Class type) throws IOException {
      if (array == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         List result = new ArrayList(array.size());

         for(Object item : array) {
            result.add(checkType(item, type));
         }

         return result;
      }
   }

   /**
    * Builds a one-entry JSON object, e.g. ("body", "hi") gives {"body":"hi"}.
    */
   public static JSONObject createJsonPair(@NotNull String key, @NotNull String value) {
      if (key == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (value == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         JSONObject json = new JSONObject();
         json.put(key, value);
         return json;
      }
   }

   /**
    * Arguments are null-checked in order, so the first null one decides the reported index;
    * Arrays.asList wraps the varargs array as a fixed-size list backed by it.
    */
   public RestApiClient(@NotNull SslContextProvider sslContextProvider, @NotNull ContentLoader contentLoader, @NotNull ConnectionFactory connectionFactory, @NotNull HttpSettings httpSettings, String... acceptTypes) {
      if (sslContextProvider == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (contentLoader == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (connectionFactory == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else if (httpSettings == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      } else {
         this.sslContextProvider = sslContextProvider;
         this.contentLoader = contentLoader;
         this.connectionFactory = connectionFactory;
         this.httpSettings = httpSettings;
         this.acceptTypes = Arrays.asList(acceptTypes);
      }
   }

   /**
    * GET with no request body; returns null when responseType is null, because readResponse then
    * drains the reply instead of parsing it.
    */
   @Nullable
   public final Object get(@NotNull String url, Class responseType) throws IOException {
      if (url == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         return this.request(url, "GET", false, responseType, null).body;
      }
   }

   /**
    * Enables output and sends body as UTF-8 JSON; the parsed reply must be an instance of
    * responseType.
    */
   @SneakyThrows
   @Nullable
   public final Object post(@NotNull String url, @NotNull Class responseType, @NotNull JSONObject body) throws IOException {
      if (url == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (responseType == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (body == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else {
         return this.request(url, "POST", true, responseType, body).body;
      }
   }

   /**
    * Same flow as post, with the PUT method.
    */
   @SneakyThrows
   @Nullable
   public final Object put(@NotNull String url, @NotNull Class responseType, @NotNull JSONObject body) throws IOException {
      if (url == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (responseType == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (body == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else {
         return this.request(url, "PUT", true, responseType, body).body;
      }
   }

   /**
    * Passes a null responseType, so the reply is read and discarded and nothing is returned; error
    * replies still surface as exceptions from readResponse.
    */
   @SneakyThrows
   public final void delete(@NotNull String url) throws IOException {
      if (url == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         this.request(url, "DELETE", false, null, null);
      }
   }

   /**
    * Streams the raw reply into output without JSON parsing; when the failed reply carries the OTP
    * header, it asks the content loader for a one-time header pair and repeats the GET once. A
    * Cancellation from the loader rethrows the original OtpRequiredException.
    */
   public final void download(@NotNull String url, @NotNull OutputStream output) throws IOException {
      if (url == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (output == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         try {
            HttpURLConnection connection = this.openConnection(url, "GET", false, null);

            try {
               FileUtil.copy(HttpConnections.getInputStream(connection), output);
            } catch (IOException e) {
               // isOtpRequired reads a reply header, so it has to run here, before the finally
               // block disconnects.
               if (this.isOtpRequired(connection)) {
                  throw new OtpRequiredException();
               }
               throw e;
            } finally {
               connection.disconnect();
            }
         } catch (OtpRequiredException otpException) {
            Pair otp;
            try {
               otp = this.contentLoader.loadContent(this.sslContextProvider.getPassphrase(url));
            } catch (Cancellation cancellation) {
               throw otpException;
            }

            // The retry has no OTP handling of its own: any failure from it propagates unchanged
            // to the caller.
            HttpURLConnection otpConnection = this.openConnection(url, "GET", false, otp);

            try {
               FileUtil.copy(HttpConnections.getInputStream(otpConnection), output);
            } finally {
               otpConnection.disconnect();
            }
         }

      }
   }

   /**
    * Runs doRequest without an OTP header first; only OtpRequiredException triggers the retry,
    * other IOExceptions pass straight through. The retry is made at most once, and a second
    * OtpRequiredException from it reaches the caller.
    */
   @NotNull
   @SneakyThrows
   public ApiResponse request(@NotNull String url, @NotNull String method, boolean doOutput, @Nullable Class responseType, @Nullable JSONObject body) throws IOException {
      if (url == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      if (method == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      }

      ApiResponse result;
      try {
         result = doRequest(url, method, doOutput, responseType, body, null);
      }
      catch (OtpRequiredException otpException) {
         Pair otp;
         try {
            // The loader is given the getPassphrase value for this URL; cancelling it surfaces the
            // first OtpRequiredException rather than Cancellation.
            otp = contentLoader.loadContent(sslContextProvider.getPassphrase(url));
         }
         catch (Cancellation cancellation) {
            throw otpException;
         }

         result = doRequest(url, method, doOutput, responseType, body, otp);

         if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         }
         return result;
      }

      if (result == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      }
      return result;
   }

   /**
    * Rejects CR or LF in either credential, since a line break inside a header value would end the
    * header; "user:password" is Base64 encoded and line breaks are stripped so the value stays on
    * one line. Example: "a" and "b" give "Basic YTpi".
    */
   @SneakyThrows
   protected void addBasicAuth(HttpURLConnection connection, String username, String password) {
      if (username.contains("\n") || username.contains("\r")) {
         throw new IOException("The user name must not contain newline characters.");
      }
      if (password.contains("\n") || password.contains("\r")) {
         throw new IOException("The password must not contain newline characters.");
      }
      String auth = username + ":" + password;
      String authBase64 = Strings.normalizeLineSeparators(Base64.getEncoder().encodeToString(auth.getBytes())).replace("\n", "");
      connection.setRequestProperty("Authorization", "Basic " + authBase64);
   }

   /**
    * True only when the X-GitHub-OTP reply header exists and contains "required"; a missing header
    * gives false.
    */
   protected boolean isOtpRequired(@NotNull HttpURLConnection connection) {
      if (connection == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }

      String otpHeader = connection.getHeaderField("X-GitHub-OTP");
      return otpHeader != null && otpHeader.contains("required");
   }

   /**
    * Opens the connection, writes the body as UTF-8 JSON when present, then reads the reply; the
    * body must be written before readResponse, because reading the reply sends the request and the
    * output stream can no longer be used.
    */
   @NotNull
   private ApiResponse doRequest(@NotNull String url, @NotNull String method, boolean doOutput, @Nullable Class responseType, @Nullable JSONObject body, @Nullable Pair otp) throws IOException {
      if (url == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      if (method == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      }

      HttpURLConnection connection = openConnection(url, method, doOutput, otp);

      if (body != null) {
         String jsonString = body.toJSONString();
         FileUtil.copy(new ByteArrayInputStream(jsonString.getBytes("UTF-8")), connection.getOutputStream());
      }
      ApiResponse response = readResponse(connection, responseType);
      if (response == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      }
      return response;
   }

   /**
    * Logs the URL and method, then builds the connection and applies method and doOutput;
    * setRequestMethod throws ProtocolException, an IOException, for an unknown method name.
    */
   @NotNull
   private HttpURLConnection openConnection(String url, String method, boolean doOutput, @Nullable Pair otp) throws IOException {
      log.info("Sending request " + url + " (method=" + method + ")");
      HttpURLConnection connection = createConnection(url, sslContextProvider, httpSettings, connectionFactory, otp, acceptTypes);
      connection.setRequestMethod(method);
      connection.setDoOutput(doOutput);

      if (connection == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      }
      return connection;
   }

   /**
    * Configures a connection before it is opened: JSON Content-Type, for HTTPS a TLS context from
    * the provider's key and trust managers plus an optional hostname verifier, Basic auth from the
    * provider's getPassphrase and getPassword values, one Accept header per entry, and finally the
    * OTP header pair when given.
    */
   @NotNull
   private HttpURLConnection createConnection(@NotNull String url, SslContextProvider sslContextProvider, HttpSettings httpSettings, ConnectionFactory connectionFactory, @Nullable Pair otp, @NotNull List acceptTypes) throws IOException {
      if (url == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      if (acceptTypes == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
      }

      URL requestUrl = new URL(url);
      HttpURLConnection httpConnection = (HttpURLConnection) HttpConnections.openConnection(requestUrl, connectionFactory, httpSettings);
      httpConnection.setRequestProperty("Content-Type", "application/json");

      // Plain HTTP connections skip the TLS setup but still get the auth, Accept and OTP headers
      // below.
      if (httpConnection instanceof HttpsURLConnection) {
         HttpsURLConnection httpsConnection = (HttpsURLConnection) httpConnection;
         KeyManager keyManager = sslContextProvider.createKeyManager(url);
         TrustManager trustManager = sslContextProvider.createTrustManager(url);
         HostnameVerifier hostnameVerifier = sslContextProvider.createHostnameVerifier(url);
         // An empty key manager array is passed when the provider returns none; a missing trust
         // manager passes null so the default trust managers are used.
         SSLContext sslContext = createSslContext(
                 keyManager != null ? new KeyManager[]{keyManager} : new KeyManager[0],
                 trustManager != null ? new TrustManager[]{trustManager} : null
         );

         httpsConnection.setSSLSocketFactory(sslContext.getSocketFactory());
         if (hostnameVerifier != null) {
            httpsConnection.setHostnameVerifier(hostnameVerifier);
         }
      }

      String username = sslContextProvider.getPassphrase(url);
      String password = sslContextProvider.getPassword(url);
      addBasicAuth(httpConnection, username, password);

      // addRequestProperty appends, so several Accept values are all sent instead of the last
      // replacing the others.
      for (String acceptType : (List<String>) acceptTypes) {
         httpConnection.addRequestProperty("Accept", acceptType);
      }

      // setRequestProperty replaces any header of the same name; the pair's first element is the
      // header name, the second its value.
      if (otp != null) {
         httpConnection.setRequestProperty((String) otp.getFirst(), (String) otp.getSecond());
      }
      if (httpConnection == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      }
      return httpConnection;
   }

   /**
    * With a responseType, the reply is parsed and returned with its headers; without one, it is
    * drained and an empty header map returned. Any IOException while reading is mapped: the OTP
    * header is checked first, then a JSON error body is searched for a message, raising
    * ResponseCodeException with the status code; otherwise the original exception is rethrown.
    */
   @NotNull
   @SneakyThrows
   private ApiResponse readResponse(@NotNull HttpURLConnection connection, @Nullable Class responseType) {
      if (connection == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }

      try {
         InputStream inputStream = HttpConnections.getInputStream(connection);
         Object body;
         if (responseType != null) {
            body = parseStream(inputStream, responseType);
         } else {
            FileUtil.copy(inputStream, OutputStream.nullOutputStream());
            body = null;
         }

         Map headers = new HashMap();
         Map headerFields = connection.getHeaderFields();
         // Several values of one header are joined with newlines and trimmed, e.g. values "a" and
         // "b" become "a\nb". getHeaderFields also lists the status line under a null key, which
         // is copied as well.
         for (String headerName : (Set<String>) headerFields.keySet()) {
            List values = (List) headerFields.get(headerName);
            StringBuilder valueBuilder = new StringBuilder();
            for (String value : (List<String>) values) {
               valueBuilder.append(value).append("\n");
            }
            headers.put(headerName, valueBuilder.toString().trim());
         }

         inputStream.close();
         // The error stream is closed too when present, so both streams of the connection are
         // released.
         InputStream errorStream = connection.getErrorStream();
         if (errorStream != null) {
            errorStream.close();
         }

         if (responseType != null) {
            ApiResponse apiResponse = new ApiResponse(body, headers);
            if (apiResponse == null) {
               throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            return apiResponse;
         } else {
            ApiResponse apiResponse = new ApiResponse(null, new HashMap());
            if (apiResponse == null) {
               throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            return apiResponse;
         }
      } catch (IOException e) {
         if (isOtpRequired(connection)) {
            throw new OtpRequiredException();
         }

         // Without an error body the original exception carries the only information and is
         // rethrown.
         InputStream errorStream = connection.getErrorStream();
         if (errorStream == null) {
            throw e;
         }

         JSONObject errorJson;
         // A body that is not valid JSON, or not a JSON object, also falls back to the original
         // exception.
         try {
            errorJson = (JSONObject) parseStream(errorStream, JSONObject.class);
         }
         catch (IOException parseException) {
            throw e;
         }

         // Precedence is errors[0].message, then error.message, then a top-level message; the
         // first string found becomes the exception text. Example: {"errors":[{"message":"Bad"}]}
         // with status 422 raises ResponseCodeException("Bad", 422). A field of the wrong type
         // makes getValue throw IOException from here instead.
         JSONArray errorArray = (JSONArray) getValue(errorJson, "errors", JSONArray.class);
         if (errorArray != null && !errorArray.isEmpty()) {
            Object errorObj = errorArray.get(0);
            if (errorObj instanceof JSONObject) {
               String errorMessage = (String) getValue((JSONObject) errorObj, "message", String.class);
               if (errorMessage != null) {
                  throw new ResponseCodeException(errorMessage, connection.getResponseCode());
               }
            }
         }

         Object errorObj = getValue(errorJson, "error", Object.class);
         if (errorObj instanceof JSONObject) {
            String errorMessage = (String) getValue((JSONObject) errorObj, "message", String.class);
            if (errorMessage != null) {
               throw new ResponseCodeException(errorMessage, connection.getResponseCode());
            }
         }

         String message = (String) getValue(errorJson, "message", String.class);
         if (message != null) {
            throw new ResponseCodeException(message, connection.getResponseCode());
         }

         // Only error bodies without a recognised message are logged before the original exception
         // is rethrown.
         log.error(errorJson.toJSONString());
         throw e;
      }
   }

   /**
    * Reads the whole stream into memory, decodes it as UTF-8 and parses it with json-simple,
    * logging the text at debug level; a syntax error becomes an IOException wrapping
    * ParseException. The parsed value must be an instance of type, otherwise checkType throws
    * IOException.
    */
   @NotNull
   private static Object parseStream(InputStream stream, @NotNull Class type) throws IOException {
      if (type == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         FileUtil.copy(stream, buffer);
         String content = new String(buffer.toByteArray(), "UTF-8");
         if (log.isDebugEnabled()) {
            log.debug("got following content:\n" + content);
         }

         JSONParser parser = new JSONParser();

         Object parsed;
         try {
            parsed = parser.parse(content);
         } catch (ParseException e) {
            throw new IOException(e);
         }

         Object result = Preconditions.checkNotNull(convertValue(parsed, type));
         if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return result;
         }
      }
   }

   /**
    * Lets null pass through as null; any other value must be an instance of type.
    */
   @Nullable
   private static Object convertValue(@Nullable Object value, @NotNull Class type) throws IOException {
      if (type == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         return value == null ? null : checkType(value, type);
      }
   }

   /**
    * Returns the value unchanged when it is an instance of type, otherwise throws IOException
    * naming the value via ObjectStrings.describe and the expected class. Example: json-simple
    * parses numbers as Long, so a number where String is expected fails.
    */
   @NotNull
   @SneakyThrows
   private static Object checkType(@NotNull Object value, Class type) throws IOException {
      if (value == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (type.isInstance(value)) {
         if (value == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return value;
         }
      } else {
         throw new IOException("Object '" + ObjectStrings.describe(value) + "' has unexpected type (expected: " + type.getName() + ").");
      }
   }

   /**
    * Tries each protocol from getTlsProtocols in order and returns the first SSLContext that
    * initializes; a missing algorithm moves on to the next, while a KeyManagementException stops
    * at once with IOException. The null SecureRandom selects the platform default. If no protocol
    * works, the last NoSuchAlgorithmException is wrapped.
    */
   private static SSLContext createSslContext(KeyManager[] keyManagers, TrustManager[] trustManagers) throws IOException {
      NoSuchAlgorithmException lastError = null;
      Iterator protocols = getTlsProtocols().iterator();

      while(protocols.hasNext()) {
         String protocol = (String)protocols.next();

         try {
            SSLContext context = SSLContext.getInstance(protocol);
            if (context == null) {
               continue;
            }

            context.init(keyManagers, trustManagers, null);
            return context;
         } catch (NoSuchAlgorithmException e) {
            lastError = e;
         } catch (KeyManagementException e) {
            throw new IOException(e.getMessage());
         }
      }

      if (lastError != null) {
         throw new IOException(lastError);
      } else {
         throw new IOException(new NoSuchAlgorithmException());
      }
   }

   /**
    * Returns a new list holding only "TLS", so createSslContext makes exactly one attempt.
    */
   private static List getTlsProtocols() {
      List protocols = new ArrayList();
      if (protocols.isEmpty()) {
         protocols.add("TLS");
      }

      return protocols;
   }
}
