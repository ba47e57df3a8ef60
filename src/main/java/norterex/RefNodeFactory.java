/*
 * Builds a RefNode from an arbitrary object.
 */
package norterex;

public interface RefNodeFactory {
    RefNode create(Object obj);
}
