/*
 * Runnable base whose final run always delegates to handle, so subclasses implement handle only.
 */
package norterex;

/**
 * Work that a pool runs as a {@link Runnable}, such as serving one connection of the command
 * server: running it handles it.
 */
abstract class Worker implements Runnable {
  @Override
  public final void run() {
    handle();
  }

  protected abstract void handle();
}
