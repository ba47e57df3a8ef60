/*
 * A single callback that a view runs on closing, to release what the handler started.
 */
package norterex;

/**
 * Called when the view it was added to closes, to release what it started.
 */
public interface CloseHandler {
  void close();
}
