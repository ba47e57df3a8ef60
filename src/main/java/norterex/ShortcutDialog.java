/*
 * Holds only its two constructor arguments, in package-private final fields, and has no behaviour
 * of its own.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The dialog that the macOS welcome window offers for the program's keyboard shortcuts. It keeps
 * the program's directories, where the shortcut settings are stored, and the window it opens on.
 */
final class ShortcutDialog {
  final Listener2 directories;
  final ActionContext owner;

  ShortcutDialog(@NotNull Listener2 directories, @NotNull ActionContext owner) {
    this.directories = directories;
    this.owner = owner;
  }
}
