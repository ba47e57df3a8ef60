/*
 * Describes one file to diff: its mapper, its path and, given an opened repository, both sides.
 */
package norterex;

public interface DiffContext {
    RepositoryFileMapper getFileMapper();

    FilePath getPath();

    DiffSides getSides(LocalRepository repository) throws ProcessException;
}
