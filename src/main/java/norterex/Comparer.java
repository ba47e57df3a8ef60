/*
 * Supplies the equality test that list lookups use in place of the entries' own equals.
 */
package norterex;

/**
 * Tells whether two list entries stand for the same item, for looking an item up in a list.
 */
public interface Comparer {

    boolean matches(Object a, Object b);
}
