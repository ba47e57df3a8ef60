/*
 * Completion callback of a send; the handler it returns decides what runs next.
 */
package norterex;

import java.io.IOException;

/**
 * Told how sending ended: with null on success, else with the failure; returns the handler that
 * follows up.
 */
public interface SendResultCallback {
  ActionHandler handleResult(IOException exception);
}
