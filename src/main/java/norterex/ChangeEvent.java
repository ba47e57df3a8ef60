package norterex;

import java.util.EventObject;

/**
 * Tells value listeners that the selection or content of its source has changed.
 */
public class ChangeEvent extends EventObject {
  public ChangeEvent(Object source) {
    super(source);
  }
}
