/*
 * Keeps section providers by name, for lookup and for walking the sections in add order.
 */
package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The sections of a menu that are filled when the menu is built: each placeholder name maps to the
 * provider that fills the menu made for it. Sections keep the order of the add calls.
 */
public final class ToolsMenuModel {
  /**
   * A LinkedHashMap, so adding a name that is already present swaps the provider but keeps the
   * name's first position.
   */
  private final Map<String, CompletionHandler2> providers = new LinkedHashMap<String, CompletionHandler2>();

  /**
   * Sets the provider for the section of the given name, replacing an earlier one.
   */
  public void add(@NotNull String id, @NotNull CompletionHandler2 provider) {
    providers.put(id, provider);
  }

  /**
   * The provider of the section of the given name; null where there is none.
   */
  @Nullable
  public CompletionHandler2 get(@NotNull String id) {
    return providers.get(id);
  }

  /**
   * The section names, in the order they were added.
   */
  @NotNull
  public List<String> getIds() {
    // Returns a copy: later adds don't show in it, and changing it leaves the model alone.
    return new ArrayList<String>(providers.keySet());
  }
}
