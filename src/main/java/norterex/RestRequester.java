/*
 * A RestApiClient subclass that also keeps a reference to the RestClient it serves; the accepted
 * values go to the base class, and since RestClient passes none, they arrive as an empty array.
 */
package norterex;

class RestRequester extends RestApiClient {
  final RestClient owner;

  RestRequester( final RestClient owner,
                 final SslContextProvider sslContextProvider,
                 final ContentLoader cache,
                 final ConnectionFactory transport,
                 final HttpSettings serializer,
                 final String... accepted )
  {
    super( sslContextProvider, cache, transport, serializer, accepted );
    this.owner = owner;
  }
}
