package norterex;

/**
 * Hands the dump editor's tree reader the file states it builds copy sources from. The editor only
 * passes it on; the reader that uses it names what it must provide.
 */
public interface StateFactory {
}
