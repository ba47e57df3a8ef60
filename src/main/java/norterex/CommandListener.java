package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Told each time the user changes a field (text field, check box, radio button, combo); the event
 * is the field that changed.
 */
public interface CommandListener {

  void onCommand(@NotNull CommandEvent event);
}
