/*
 * Gives the PullSettings for a repository mapping; PullCheck asks it for the selected working
 * copy.
 */
package norterex;

public interface PullSettingsProvider extends RepositoryContext5 {
    PullSettings createSettings(RepositoryFileMapper mapping);
}
