/*
 * Read-only accessors for one file's status code, flags, type, name, readability, size and
 * timestamps.
 */
package norterex;

public interface FileAttributes
{
    public int getStatusCode();
    public int getFlags();

    boolean isDirectory();
    boolean isLink();
    boolean isHidden();
    String getName();
    boolean isReadable();
    long getSize();
    long getModifiedTime();
    long getCreatedTime();
}
