/*
 * One yes/no ignore test; DEFAULT is a NullFilter that ignores nothing.
 */
package norterex;

public interface StatusFilter {
    StatusFilter DEFAULT = new NullFilter();

    boolean isIgnored();
}
