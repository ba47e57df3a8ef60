/*
 * Callback given each LocalRepository2 through onRepo, with a Pair result.
 */
package norterex;

public interface RepoListener {

  Pair getResult();

  void onRepo(LocalRepository2 repo);

}
