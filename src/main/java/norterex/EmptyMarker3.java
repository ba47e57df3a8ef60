/*
 * A package-private class with no fields, methods or behavior of its own.
 */
package norterex;

class EmptyMarker3 {
}
