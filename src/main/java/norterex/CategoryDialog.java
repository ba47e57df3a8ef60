/*
 * Builds a menu action that, when run, hands a settings category (or null for none) and its action
 * context to a CategoryHandler. create() uses the constructor without a category and sets the
 * title and description from PreferencesStrings.
 */
package norterex;

/**
 * Action that opens the preferences, on the given category or without preselecting one.
 */
public final class CategoryDialog extends ActionItem {

  /**
   * Goes through the two-argument constructor, so the action carries a null category.
   */
  public static ActionItem create(final CategoryHandler handler, final ActionContext context) {
    final CategoryDialog dialog = new CategoryDialog(handler, context);
    dialog.setText(PreferencesStrings.getTitle());
    dialog.setDescription(PreferencesStrings.getDescription());
    return dialog;
  }

  private final CategoryHandler handler;
  private final ActionContext context;
  private final SettingsCategory category;

  public CategoryDialog(final CategoryHandler handler, final ActionContext context) {
    this(handler, context, null);
  }

  /**
   * Handler and context are required, while category may be null.
   */
  public CategoryDialog(final CategoryHandler handler, final ActionContext context, final SettingsCategory category) {
    if (handler == null) {
      throw new IllegalArgumentException();
    }
    if (context == null) {
      throw new IllegalArgumentException();
    }
    this.handler = handler;
    this.context = context;
    this.category = category;
  }

  @Override
  protected void execute() {
    // Passes null when the action was built by create or by the two-argument constructor.
    handler.selectCategory(category, context);
  }
}
