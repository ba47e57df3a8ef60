/*
 * Obtains GitHub access tokens by logging in with an account's user name and password. Each call
 * builds a GithubApiClient for that account. createToken posts one authorization request with the
 * repo and user scopes. replaceToken first lists all authorizations page by page and deletes those
 * carrying this program's note, then posts a new request through the same client.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Requests a personal access token for a GitHub account from its user name and password, through
 * the server's authorizations API. The token is noted with the program's name, so that a later
 * request can replace it.
 */
public final class GithubAuthManager {
   /**
    * Marks every token this class creates; replaceToken deletes exactly the authorizations whose
    * note equals it.
    */
   private static final String NOTE = "NorteRex";

   private final GitHubServer server;
   private final ContentLoader otpProvider;
   private final ConnectionFactory connectionFactory;
   private final HttpSettings httpSettings;
   private final ValueHolder trustStore;
   private final ActionContext context;

   public GithubAuthManager(@NotNull GitHubServer server, @NotNull ContentLoader otpProvider, @NotNull ConnectionFactory connectionFactory, @NotNull HttpSettings httpSettings, @NotNull ValueHolder trustStore, @NotNull ActionContext context) {
      this.server = server;
      this.otpProvider = otpProvider;
      this.connectionFactory = connectionFactory;
      this.httpSettings = httpSettings;
      this.trustStore = trustStore;
      this.context = context;
   }

   /**
    * Creates a new token for the account and returns it.
    */
   @NotNull
   public String createToken(@NotNull String account, @NotNull String password) throws IOException, ProcessException {
      return createToken(createClient(account, password));
   }

   /**
    * Deletes the tokens this program requested before for the account, then creates a new one.
    */
   @NotNull
   public String replaceToken(@NotNull String account, @NotNull String password) throws IOException, ProcessException {
      GithubApiClient client = createClient(account, password);
      final List<Long> ids = new ArrayList<Long>();
      client.paginate("authorizations", new ResponseHandler() {
         @Override
         public void handle(JSONObject json) {
            // Entries with a different note, or with none, are left alone.
            if (NOTE.equals(json.get("note"))) {
               ids.add((Long)json.get("id"));
            }
         }
      });
      // Deletion starts only after pagination has finished, so no page is read after entries were
      // removed from the listing.
      for (Long id : ids) {
         client.delete("authorizations/" + id);
      }
      return createToken(client);
   }

   @NotNull
   private String createToken(GithubApiClient client) throws IOException {
      JSONObject request = new JSONObject();
      JSONArray scopes = new JSONArray();
      scopes.add("repo");
      scopes.add("user");
      request.put("scopes", scopes);
      request.put("note", NOTE);
      // client_id is sent only when the server has one configured.
      if (server.getClientId() != null) {
         request.put("client_id", server.getClientId());
      }
      JSONObject response = (JSONObject)client.post("authorizations", JSONObject.class, request);
      // A null body and a missing or empty token both end in IOException, so a returned token is
      // never empty.
      String token = response != null ? (String)response.get("token") : null;
      if (token == null || token.isEmpty()) {
         throw new IOException("The server returned no token.");
      }
      return token;
   }

   private GithubApiClient createClient(String account, String password) {
      return new GithubApiClient(server, password, account, otpProvider, connectionFactory, httpSettings, trustStore, context);
   }
}
