/*
 * A submodule seen only as its path and its URL.
 */
package norterex;

public interface Submodule {
    FilePath getPath();

    String getUrl();
}
