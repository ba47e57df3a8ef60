/*
 * Cannot be instantiated from outside: its only constructor is private and the class creates no
 * instance itself.
 */
package norterex;

/**
 * Marker type of the forwarding constructors that reach a class's private constructor from
 * inside the package. It has no instances: callers pass null.
 */
final class SyntheticAccess {
    private SyntheticAccess() {
    }
}
