package norterex;

/**
 * Supplies per-context toggle state and the commit message options.
 */
public interface ProjectServices {
   ToggleState2 createSource(ChangeContext source);

   CommitMessageOptions getSettings();
}
