/*
 * Describes a menu action: its icon, submenu name, and label for one named target.
 */
package norterex;

public interface ActionSpec {
  ActionKey getIcon();
  String getName();
  String getLabel(String name);
}
