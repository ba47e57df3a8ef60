/*
 * Single-method callback taking the changed property's name but not its value.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Told when a property of an {@link ActionItem} changes, by the property's name.
 */
public interface PropertyListener {
  void onChange(@NotNull String propertyName);
}
