/*
 * Each call returns a new GeneralPreferences instance; nothing is cached between calls.
 */
package norterex;

final class LoginTabFactory implements ComponentFactory {LoginTabFactory() {}

	@Override
	public Persistable create() {
		return new GeneralPreferences();
	}
}
