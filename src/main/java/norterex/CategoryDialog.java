package norterex;

/**
 * Action that opens the preferences without preselecting a category.
 */
public final class CategoryDialog extends ActionItem {

  public static ActionItem create(final CategoryHandler handler, final ActionContext context) {
    final CategoryDialog dialog = new CategoryDialog(handler, context);
    dialog.setText(PreferencesStrings.getTitle());
    dialog.setDescription(PreferencesStrings.getDescription());
    return dialog;
  }

  private final CategoryHandler handler;
  private final ActionContext context;

  public CategoryDialog(final CategoryHandler handler, final ActionContext context) {
    if (handler == null) {
      throw new IllegalArgumentException();
    }
    if (context == null) {
      throw new IllegalArgumentException();
    }
    this.handler = handler;
    this.context = context;
  }

  @Override
  protected void execute() {
    // Null selects no particular category.
    handler.selectCategory(null, context);
  }
}
