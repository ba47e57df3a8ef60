/*
 * Persistable named set of files, held as a PathList, with a favorite flag.
 */
package norterex;

public interface FileSetHolder extends Persistable {

  String getFileSetName();

  PathList getFiles();

  boolean isFavorite();
}
