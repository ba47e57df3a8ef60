/*
 * Builds a commit provider for a given repository context; RevertAction calls it for the
 * checked-out repository.
 */
package norterex;

public interface CommitProviderFactory {
    CommitProvider createProvider(RepositoryFileMapper context);
}
