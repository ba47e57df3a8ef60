/*
 * Describes where to reach the server and over which transport. Only the create factory builds
 * instances. The base URL is fixed and the host argument is kept only as the name. getApiUrl
 * derives a new URL from the base each time it is called.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class RepositoryLocation2 {

  public static RepositoryLocation2 create(String host, TransportProtocol protocol) {
    return new RepositoryLocation2(host, protocol);
  }

  @NotNull
  public RemoteUrl getBaseUrl() {
    RemoteUrl url = this.baseUrl;
    if (url == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return url;
    }
  }

  @NotNull
  public RemoteUrl getApiUrl() {
    // Appends the "api" segment to the base URL, with nothing cached between calls.
    RemoteUrl url = RemoteUrl.appendSegment(this.baseUrl, FilePath.of("api"));
    if (url == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return url;
    }
  }

  public String getName() {
    return this.name;
  }

  @NotNull
  public TransportProtocol getCredentials() {
    TransportProtocol credentials = this.credentials;
    if (credentials == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return credentials;
    }
  }

  private RepositoryLocation2(String host, @NotNull TransportProtocol credentials) {
    // The host parameter does not affect the base URL. BitbucketConfig.createLocation passes a
    // null host, so getName returns null for those locations.
    this.baseUrl = RemoteUrl.parse("https://bitbucket.org");
    this.name = host;
    this.credentials = credentials;
  }

  private final RemoteUrl baseUrl;
  private final String name;
  private final TransportProtocol credentials;
}
