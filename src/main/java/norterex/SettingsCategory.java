/*
 * The settings categories a preferences action can open on. CategoryDialog carries one of them or
 * null.
 */
package norterex;

public enum SettingsCategory {

  EXECUTABLE, HOSTING_PROVIDERS, TOOLS

}
