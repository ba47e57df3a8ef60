/*
 * Supplies a toggle state for a repository and the commit message options.
 */
package norterex;

public interface ProjectServices {
   ToggleState2 createSource(RepositoryFileMapper source);

   CommitMessageOptions getSettings();
}
