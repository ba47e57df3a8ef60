/*
 * Collects a view's actions in its own group and also registers the bound ones in the shared
 * registry; every lookup reads only the view's group, never the registry.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The root of one view's menus and tool bar: the shared action registry, which gives each key its
 * text, and the view's own bindings of keys to the handlers that perform them, in the style of its
 * kind of panel.
 */
public final class MenuRoot implements ActionMenu {
  @NotNull
  private final ActionRegistry registry;
  @NotNull
  private final ActionPanelStyle style;
  /**
   * The view's items and separators in insertion order; find, getAction and getItems all read from
   * it.
   */
  private final ActionGroupMenu bindings = new ActionGroupMenu();

  public MenuRoot(@NotNull ActionRegistry registry, @NotNull ActionPanelStyle style) {
    this.registry = registry;
    this.style = style;
  }

  /**
   * Makes the handler perform the key in this view; a later binding of the key replaces it. The
   * handler takes the text, accelerator and icon the registry holds for the key, as its menu entry
   * shows them.
   */
  public void bind(@NotNull ActionKey key, @NotNull ActionItem handler) {
    // The registry receives the key first; the handler then joins the view's group, where find and
    // getAction look for it.
    registry.register(key, handler);
    bindings.add(handler);
  }

  @Override
  public void add(@NotNull ActionItem item) {
    // Unlike bind, add leaves the registry untouched.
    bindings.add(item);
  }

  @Override
  public void addSeparator() {
    bindings.addSeparator();
  }

  @Nullable
  @Override
  public ActionItem find(@NotNull ActionKey key) {
    return bindings.find(key);
  }

  @NotNull
  @Override
  public ActionItem getAction(@NotNull ActionKey key) {
    return bindings.getAction(key);
  }

  /**
   * The handlers bound in this view, in the order they were bound.
   */
  @NotNull
  public java.util.List<ActionItem> getItems() {
    return bindings.getItems();
  }

  @NotNull
  public ActionRegistry getRegistry() {
    return registry;
  }

  @NotNull
  public ActionPanelStyle getStyle() {
    return style;
  }
}
