/*
 * A pair of getters for the view settings and an int limit.
 */
package norterex;

/**
 * Gives the current view settings and limit whenever they are asked for, so that a reader always
 * sees the latest ones.
 */
public interface SettingsSource {

  ViewSettings getSettings();

  int getLimit();
}
