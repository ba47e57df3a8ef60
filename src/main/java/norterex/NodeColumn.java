package norterex;

/**
 * A key of the log tree: a root such as a ref, a remote, a stash or a category. Implementations
 * define equality; the URI is unique among keys and is also their text form.
 */
public interface NodeColumn extends Location {
    /** The name shown to the user. */
    String getName();

    /** The unique text form of this key. */
    String getUri();
}
