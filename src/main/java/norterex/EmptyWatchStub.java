/*
 * Declares an empty package-private class with no members or behavior.
 */
package norterex;

class EmptyWatchStub {
}
