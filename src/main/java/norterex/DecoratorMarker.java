/*
 * An empty class; the decorators here take it as a second constructor argument and ignore it.
 */
package norterex;

class DecoratorMarker {
}
