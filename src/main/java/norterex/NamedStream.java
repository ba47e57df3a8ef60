/*
 * Adds getName to Runnable, so pieces of work can be told apart.
 */
package norterex;

/**
 * A piece of work run on a background thread, with a name that tells which work it is.
 */
public interface NamedStream extends Runnable {
    String getName();
}
