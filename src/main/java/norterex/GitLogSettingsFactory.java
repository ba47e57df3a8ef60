/*
 * Supplies default GitLogSettings instances for the registration made in
 * GitLogSettings.createConfig.
 */
package norterex;

final class GitLogSettingsFactory implements ComponentFactory
{
    @Override
    public Persistable create()
    {
        return new GitLogSettings();
    }
}
