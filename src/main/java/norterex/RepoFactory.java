/*
 * Joins RepositoryProvider without declaring members of its own.
 */
package norterex;

public interface RepoFactory extends RepositoryProvider {

}
