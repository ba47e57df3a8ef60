/*
 * Key for one directed connection between two graph nodes, used as a set element in the painters'
 * layers.
 */
package norterex;

public class ConnectionKey {
    private final RefNode first;
    private final RefNode second;

    public ConnectionKey(RefNode first, RefNode second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj.getClass() == ConnectionKey.class) {
            ConnectionKey key = (ConnectionKey) obj;
            // Equality compares the node instances by identity and in order, so (a, b) and (b, a)
            // are different keys.
            return key.first == this.first && key.second == this.second;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // XOR is symmetric, so (a, b) and (b, a) share a hash code even though they are not equal.
        return this.first.hashCode() ^ this.second.hashCode();
    }
}
