/*
 * Each call returns a new LicenseState instance; nothing is cached between calls.
 */
package norterex;

final class StashTabFactory implements ComponentFactory {StashTabFactory() {}

	@Override
	public Persistable create() {
		return new LicenseState();
	}
}
