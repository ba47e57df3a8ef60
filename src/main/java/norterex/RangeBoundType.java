/*
 * Says whether a Range end includes its own value or excludes it.
 */
package norterex;

public enum RangeBoundType {
    INCLUDING,
    EXCLUDING;
}
