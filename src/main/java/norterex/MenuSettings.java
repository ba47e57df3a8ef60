/*
 * Holds no state; its single static method adds the tool settings' element names to a settings
 * builder.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The settings that the menus keep: the tools of the Tools menu, with each tool's command line.
 * A settings document that registers them can hold the tools menu configuration under the element
 * names that the tools file gives it.
 */
public final class MenuSettings {
  private MenuSettings() {
  }

  /**
   * Makes the element names of the tools menu configuration known to the builder.
   */
  public static void register(@NotNull SettingsBuilder builder) {
    // The tool settings supply all of the element names; this class adds none of its own.
    builder.include(ToolSettings.createSettings());
  }
}
