/*
 * Gives each view its own MenuRoot, built over the registry and style it is given, and exposes
 * bind so subclasses attach handlers to action keys in it. The owner is kept only for subclasses
 * to read.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Binds the action keys of one view to their handlers; menus and toolbars of the view are filled
 * from its menu root, which holds those bindings over the shared action registry.
 */
abstract class AbstractActionPanel {
  @NotNull
  private final ResultHandler owner;
  @NotNull
  private final MenuRoot menuRoot;

  protected AbstractActionPanel(@NotNull ActionRegistry registry, @NotNull ActionPanelStyle style, @NotNull ResultHandler owner) {
    this.owner = owner;
    this.menuRoot = new MenuRoot(registry, style);
  }

  /**
   * Makes the handler perform the action of the given key in this view.
   */
  protected final void bind(@NotNull ActionKey key, @NotNull ActionItem handler) {
    menuRoot.bind(key, handler);
  }

  @NotNull
  protected final ResultHandler getOwner() {
    return owner;
  }

  @NotNull
  protected final MenuRoot getMenuRoot() {
    return menuRoot;
  }
}
