/*
 * Makes a fresh GitToolBarSettings each time the settings registry asks for one.
 */
package norterex;

final class GitConfigFactory implements ComponentFactory {
    @Override
    public Persistable create() {
        return new GitToolBarSettings();
    }
}
