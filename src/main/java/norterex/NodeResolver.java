package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Find node for given object or {@link MainMenuBuilder} path.
 */
public interface NodeResolver {

  /**
   * Return node for given context.
   */
  ToolBarBinder getNodeByKey(@NotNull MainMenuBuilder2 path);

  /**
   * Return node for given {@link MainMenuBuilder} path.
   */
  ToolBarBinder getNodeByPath(@NotNull MainMenuBuilder path);
  /**
   * Returns the root node; unlike the lookups above, it takes no key or path.
   */
  ToolBarBinder getRoot();

}
