/*
 * A unit of work with a single run method, which its holder calls; subclasses supply the body.
 */
package norterex;

/**
 * A piece of work handed to a job runner or registered to run when the program exits, such as
 * waiting for Git commands, closing the main window or deleting temp files.
 */
public abstract class AppJob {
  protected abstract void run();
}
