/*
 * Kinds of filesystem entry; NONE means nothing exists at the path.
 */
package norterex;

public enum FileType {
    DIR,
    FILE,
    SYMLINK,
    NONE,
    UNKNOWN
}
