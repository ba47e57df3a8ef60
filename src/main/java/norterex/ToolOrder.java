/*
 * Gives tool commands named variables and extra search directories, and getEnvSpec turns getPath
 * into a PATH assignment that keeps the inherited path after the added directories.
 */
package norterex;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The environment that external tools run in: the variables their commands may refer to, such as
 * the Git and Hg install locations, and the directories put in front of the search path.
 */
public interface ToolOrder {
  /**
   * No variables and no extra search path, until the preferences hand in the configured ones.
   */
  ToolOrder DEFAULT = new ToolOrder() {
    @NotNull
    @Override
    public Map getVariables() {
      // Empty and immutable, so DEFAULT hands out no variables and callers cannot add any through
      // it.
      return Collections.emptyMap();
    }

    @NotNull
    @Override
    public Collection getVariableNames() {
      return Collections.emptyList();
    }

    @Override
    public String getPath() {
      // The empty path makes getEnvSpec answer null, so DEFAULT adds no PATH setting.
      return "";
    }
  };

  /**
   * The values of the variables by their names.
   */
  @NotNull
  Map getVariables();

  /**
   * The variables this environment offers, as named items.
   */
  @NotNull
  Collection getVariableNames();

  /**
   * The directories to search first, joined by the path separator; empty for none.
   */
  String getPath();

  /**
   * The PATH setting that puts {@link #getPath()} in front of the inherited search path, or null
   * where there is nothing to add.
   */
  @Nullable
  default String getEnvSpec() {
    final String path = getPath();
    // Null and empty both mean no extra directories; answering null avoids a PATH entry that would
    // only repeat the inherited one.
    if (path == null || path.isEmpty()) {
      return null;
    }
    // The added directories come first so their tools are found first; e.g. "/opt/git/bin" where
    // the separator is ':' gives "PATH=/opt/git/bin:${PATH}", with the ${PATH} reference kept
    // literally in the string.
    return "PATH=" + path + File.pathSeparator + "${PATH}";
  }
}
