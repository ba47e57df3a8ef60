/*
 * Package-private class with no fields or methods.
 */
package norterex;

class Placeholder3 {

}
