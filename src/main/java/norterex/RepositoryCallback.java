/*
 * Callback that receives a chosen repository's RemoteUrl.
 */
package norterex;

public interface RepositoryCallback {
  void accept(RemoteUrl url);
}
