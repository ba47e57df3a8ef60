/*
 * A repository item that reports whether it is a directory, its path, its status descriptor and
 * its owning repository.
 */
package norterex;

public interface VersionedItem extends RepositoryItem {

    boolean isDirectory();

    TargetCollector getStatus();

    String getPath();

    Repository3 getFileInfo();
}
