/*
 * Makes a fresh HgConfig each time the settings registry asks for one.
 */
package norterex;

final class HgConfigFactory implements ComponentFactory {
    @Override
    public Persistable create() {
        return new HgConfig();
    }
}
