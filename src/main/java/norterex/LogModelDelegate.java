/*
 * Abstract base that passes a LogModel to the model delegate it extends.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class LogModelDelegate<T extends Ancestor> extends ModelDelegate {
  protected LogModelDelegate(@NotNull LogModel listener) {
    super(listener);
  }
}
