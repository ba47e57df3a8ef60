/*
 * Each call returns a new GeneralSettings, so callers never share one instance.
 */
package norterex;

final class ImportTabFactory implements ComponentFactory {ImportTabFactory() {}

	@Override
	public Persistable create() {
		return new GeneralSettings();
	}
}
