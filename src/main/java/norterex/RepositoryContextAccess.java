package norterex;

/**
 * The role in which a repository context hands itself out (RepositoryContext3.getAccess): access to
 * the repositories that it opens and the services that it holds, which its users reach through the
 * context's own getters.
 */
public interface RepositoryContextAccess {
}
