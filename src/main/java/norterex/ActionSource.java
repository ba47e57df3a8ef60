package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The actions that a repository panel takes from its host: the default one, the one used where
 * no other applies, and further ones by name.
 */
public interface ActionSource {
  @NotNull
  ActionItem getDefault();

  @NotNull
  ActionItem get(@NotNull String name);

  @NotNull
  ActionItem getFallback();
}
