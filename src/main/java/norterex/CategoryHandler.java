/*
 * Callback that receives the chosen settings category, possibly null, with its action context.
 */
package norterex;

public interface CategoryHandler {

  void selectCategory(SettingsCategory category, ActionContext context);

}
