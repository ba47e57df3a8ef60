/*
 * One lookup method whose name parameter is typed Object, so callers may pass any kind of key, not
 * only strings.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Gives the value of a variable of a tool's command line by its name, or null when the name is
 * not known.
 */
public interface VariableResolver {
  @Nullable
  Object resolve(Object name);
}
