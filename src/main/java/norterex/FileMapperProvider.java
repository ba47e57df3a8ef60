/*
 * Gives access to the RepositoryFileMapper used for path conversion.
 */
package norterex;

public interface FileMapperProvider {
    public RepositoryFileMapper getMapper();
}
