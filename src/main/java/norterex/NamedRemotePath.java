/*
 * A value object pairing a name with a remote URL: equality needs both fields equal and an exact
 * class, while hashing looks at the name alone.
 */
package norterex;

/**
 * A named remote path from the "paths" config section.
 */
public class NamedRemotePath {
    private final String name;
    private final RemoteUrl url;

    public NamedRemotePath(String name, RemoteUrl url) {
        this.name = name;
        this.url = url;
    }

    /**
     * Exact class match, so subclasses never equal a NamedRemotePath.
     */
    public boolean equals(Object obj) {
        if (obj != null && obj.getClass() == NamedRemotePath.class) {
            // Two entries named "origin" with different URLs are unequal but share a hash, which
            // hash-based collections allow.
            NamedRemotePath entry = (NamedRemotePath) obj;
            return ObjectUtil.equal(this.name, entry.name) && ObjectUtil.equal(this.url, entry.url);
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Hashes only the name; equal entries share a name, so this stays consistent with equals,
        // but a null name throws here.
        return this.name.hashCode();
    }

    public String getName() {
        return this.name;
    }

    public RemoteUrl getUrl() {
        return this.url;
    }
}
