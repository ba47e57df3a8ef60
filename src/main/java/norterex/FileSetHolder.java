package norterex;

/**
 * Persistable set of files with a name and favorite flag.
 */
public interface FileSetHolder extends Persistable {

  String getName2();

  PathList getFiles();

  boolean isFavorite();
}
