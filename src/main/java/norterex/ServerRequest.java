/*
 * A RestApiClient that also keeps the ServerApiClient that created it. Every other argument is
 * passed straight to the superclass.
 */
package norterex;

class ServerRequest extends RestApiClient {
   final ServerApiClient client;

   ServerRequest(final ServerApiClient client, final SslContextProvider connection, final ContentLoader contentLoader, final ConnectionFactory connectionFactory, final HttpSettings httpSettings, final String... extra) {
      super(connection, contentLoader, connectionFactory, httpSettings, extra);
      this.client = client;
   }
}
