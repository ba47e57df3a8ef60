/*
 * Immutable description of a remote: its URL, an optional display name and a secure flag.
 */
package norterex;

public class HgRemoteLocation
{
  private final String url;
  private final String displayName;
  private final boolean secure;

  public HgRemoteLocation(boolean secure, String url, String displayName)
  {
    // Only url is checked. The reported index is 1 because secure is parameter 0, and displayName
    // may be null.
    if (url == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    }

    this.url = url;
    this.displayName = displayName;
    this.secure = secure;
  }

  public boolean isSecure() {
    return this.secure;
  }

  public String getUrl() {
    return this.url;
  }

  public String getDisplayName() {
    return this.displayName;
  }
}
