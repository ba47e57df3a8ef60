/*
 * Holds the connection settings for a remote server: its base RemoteUrl, an optional local
 * directory, two optional strings and a TransportProtocol. Callers build it through the static
 * open method, which checks the required arguments and a Validatable before the private
 * constructor stores the values. getRestApi derives the REST base from the stored connection on
 * each call.
 */
package norterex;

import java.io.File;

public final class BitbucketServerSettings
{
  private final RemoteUrl connection;
  private final File directory;
  private final String url;
  private final String user;
  private final TransportProtocol settings;

  /**
   * Arguments 0, 4 and 5 must be non-null. commitId, list and message may be null and come back
   * unchanged from getDirectory, getUrl and getUser. If builder.isValid() returns false, a
   * ProcessException is thrown and no instance is made.
   */
  public static BitbucketServerSettings open(RemoteUrl ref, File commitId, String list, String message, TransportProtocol msg, Validatable builder)
    throws ProcessException
  {
    if (ref == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" })); if (msg == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "4" })); if (builder == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "5" }));
    if (!builder.isValid()) {
      throw new ProcessException("The non-commercial edition does not support BitBucket Server.");
    }
    return new BitbucketServerSettings(ref, commitId, list, message, msg);
  }

  /**
   * Stores list as url and s2 as user. ref and remoteUrl are checked again here; the other values
   * are kept as given.
   */
  private BitbucketServerSettings(RemoteUrl ref, File commitId, String list, String s2, TransportProtocol remoteUrl) {
    if (ref == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" })); if (remoteUrl == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "4" }));
    this.connection = ref;
    this.directory = commitId;
    this.url = list;
    this.user = s2;
    this.settings = remoteUrl;
  }

  public RemoteUrl getConnection() {
    RemoteUrl connection = this.connection; if (connection == null) throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0] )); return connection;
  }

  /**
   * Builds a new RemoteUrl on every call by appending the segment rest/api/1.0 to the connection,
   * so the result always follows the stored connection.
   */
  public RemoteUrl getRestApi() {
    RemoteUrl restApi = RemoteUrl.appendSegment(this.connection, FilePath.of("rest/api/1.0")); if (restApi == null) throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0] )); return restApi;
  }

  public File getDirectory() {
    return this.directory;
  }

  public String getUrl() {
    return this.url;
  }

  public String getUser() {
    return this.user;
  }

  public TransportProtocol getSettings() {
    TransportProtocol settings = this.settings; if (settings == null) throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0] )); return settings;
  }
}
