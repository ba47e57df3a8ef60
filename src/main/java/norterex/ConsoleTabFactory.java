/*
 * Each call returns a new GeneralSettings2, so callers never share one instance.
 */
package norterex;

final class ConsoleTabFactory implements ComponentFactory {ConsoleTabFactory() {}

	@Override
	public Persistable create() {
		return new GeneralSettings2();
	}
}
