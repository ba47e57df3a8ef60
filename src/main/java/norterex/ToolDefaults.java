/*
 * Maps the element names "Tool" and "ToolCommand" to their classes and constructors in a
 * SettingsBuilder, which is returned as the Settings.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The element names of the objects that a tools file holds: each tool and its command line.
 */
final class ToolDefaults {
  private ToolDefaults() {
  }

  @NotNull
  public static Settings create() {
    final SettingsBuilder builder = new SettingsBuilder();
    builder.register("Tool", ExternalTool.class, ExternalTool::new);
    builder.register("ToolCommand", ToolCommand.class, ToolCommand::new);
    return builder;
  }
}
