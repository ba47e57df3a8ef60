/*
 * Holder of a path and a boxed match result, which may be null.
 */
package norterex;

class PathMatch {
    FilePath path;
    Boolean matched;
}
