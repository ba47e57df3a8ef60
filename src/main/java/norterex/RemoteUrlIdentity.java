/*
 * Identifies a remote by its URL.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class RemoteUrlIdentity implements RemoteIdentity2 {
  private final RemoteUrl url;

  public RemoteUrlIdentity(RemoteUrl repositoryId) {
    url = repositoryId;
  }

  @Override
  @NotNull
  public String getName() {
    // The name is the URL's encoded string form, so two remotes match only if their encoded URLs
    // are equal.
    return url.toEncodedString(true);
  }
}
