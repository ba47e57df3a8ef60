/*
 * A client for a repository's REST API, with version 1 and version 2 roots derived from the
 * server's API URL. Each request picks a root by version number, appends the relative url, and
 * sends the call through a new RestRequester holding fresh SSL settings and the shared cache,
 * transport and serializer. fetchAll feeds JSON objects to a ResponseHandler, either from a single
 * array (version 1) or by following next links page by page.
 */
package norterex;

import java.io.IOException;
import java.io.OutputStream;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public final class RestClient {

  private final RepositoryLocation2 server;
  private final String accountName;
  private final String credential;
  private final ContentLoader cache;
  private final ConnectionFactory transport;
  private final HttpSettings serializer;
  private final String v1Url;
  private final String v2Url;
  private final ValueHolder trustStore;
  private final ActionContext proxyConfig;

  /**
   * The account name and credential end up in the fields that getPassphrase and getPassword
   * return.
   */
  @NotNull
  public static SslContextProvider create( final RepositoryLocation2 server,
                                           final String accountName,
                                           final String credential,
                                           final ValueHolder trustStore,
                                           final ActionContext proxyConfig )
  {
    return new ProviderSettings( accountName, credential, server, trustStore, proxyConfig );
  }

  public RestClient( @NotNull final RepositoryLocation2 server,
                     @NotNull final String accountName,
                     @NotNull final String credential,
                     @NotNull final ContentLoader cache,
                     @NotNull final ConnectionFactory transport,
                     @NotNull final HttpSettings serializer,
                     @NotNull final ValueHolder trustStore,
                     @NotNull final ActionContext proxyConfig )
  {
    this.server = server;
    this.accountName = accountName;
    this.credential = credential;
    this.cache = cache;
    this.transport = transport;
    this.serializer = serializer;
    this.trustStore = trustStore;
    this.proxyConfig = proxyConfig;
    String base = server.getApiUrl().toString();
    // Ensures exactly one slash before the version segment: an API URL ending in /api or /api/
    // both give /api/1.0/ and /api/2.0/.
    if( !base.endsWith( "/" ) ) {
      base += "/";
    }
    this.v1Url = base + "1.0/";
    this.v2Url = base + "2.0/";
  }

  public String getV2Url() {
    return v2Url;
  }

  public String getAccountName() {
    return accountName;
  }

  @NotNull
  public RepositoryLocation2 getServer() {
    return server;
  }

  /**
   * The url is appended directly to the root, so a leading slash would produce a double slash;
   * versions other than 1 and 2 throw ConfigurationException.
   */
  public Object fetch( @NotNull final String url, final Class expectedType, final int version ) throws IOException {
    return createRequester().get( baseUrlFor( version ) + url, expectedType );
  }

  /**
   * SneakyThrows lets checked exceptions from the requester escape without being declared, here
   * and in put, delete and fetchAll.
   */
  @SneakyThrows
  public Object post( @NotNull final String url, @NotNull final Class typeValue, @NotNull final JSONObject params, final int version ) {
    return createRequester().post( baseUrlFor( version ) + url, typeValue, params );
  }

  @SneakyThrows
  public Object put( @NotNull final String url, @NotNull final Class typeValue, @NotNull final JSONObject payload, final int version ) {
    return createRequester().put( baseUrlFor( version ) + url, typeValue, payload );
  }

  @SneakyThrows
  public void delete( @NotNull final String url, final int version ) {
    createRequester().delete( baseUrlFor( version ) + url );
  }

  @SneakyThrows
  public void fetchAll( @NotNull final String url, @NotNull final ResponseHandler handler, final int version ) {
    if( version == 1 ) {
      Timer.start();
      JSONArray result = ( JSONArray )createRequester().get( baseUrlFor( version ) + url, JSONArray.class );
      // Version 1 returns the whole collection as one array, and reset runs once after all
      // elements are handled.
      for( Object child : result ) {
        JSONObject json = ( JSONObject )child;
        handler.handle( json );
      }
      handler.reset();
    } else {
      // Start first page
      String pageUrl = baseUrlFor( version ) + url + ( url.contains( "?" ) ? "&" : "?" ) + "start=0";
      int pageCounter = 0;
      while(pageUrl != null) {
        // Limit processed pages
        pageCounter += 1;
        // With a page limit of 3, the fourth page is never requested and PageLimitException is
        // thrown instead.
        if( pageCounter > handler.getPageLimit() ) {
          throw new PageLimitException();
        }
        // Read Page
        JSONObject response = ( JSONObject )createRequester().get( pageUrl, JSONObject.class );
        // Each page must hold a values array, and reset runs after that page's values; the next
        // URL is followed exactly as given, without adding the version root.
        for( Object child : ( JSONArray )RestApiClient.getValue( response, "values" , JSONArray.class ) ) {
          JSONObject json = ( JSONObject )child;
          handler.handle( json );
        }
        handler.reset();
        // Check for further pages
        pageUrl = ( String )RestApiClient.getValue( response, "next", String.class );
      }
    }
  }

  /**
   * origin is passed unchanged, with no version root added.
   */
  public void download( @NotNull final String origin, @NotNull final OutputStream target ) throws IOException {
    createRequester().download( origin, target );
  }

  @NotNull
  public TransportProtocol getHttpClient() {
    return server.getCredentials();
  }

  @NotNull
  private RestApiClient createRequester() {
    // A new requester and SSL settings object are built for every request, so no connection state
    // is kept between calls.
    return new RestRequester( this, createSettings(), cache, transport, serializer );
  }

  private String baseUrlFor(final int version ) {
    String result;
    if( version == 1 ) {
      result = v1Url;
    } else if( version == 2 ) {
      result = v2Url;
    } else {
      throw new ConfigurationException();
    }
    return result;
  }

  private SslContextProvider createSettings() {
    return create( server, accountName, credential, trustStore, proxyConfig );
  }
}
