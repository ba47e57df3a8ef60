package norterex;

/**
 * The layout options of a repository that the log needs: whether it is bare and whether its
 * history is shallow.
 */
public interface RepoOptions {

  boolean isBare() throws RepoOptionsException;

  boolean isShallow() throws RepoOptionsException;
}
