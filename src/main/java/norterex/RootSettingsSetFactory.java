/*
 * Supplies the serializer with a new empty RootSettingsSet to read into.
 */
package norterex;

final class RootSettingsSetFactory
	implements ComponentFactory
{

	// Persistable factory interface

	@Override
	public Persistable create()
	{
		return new RootSettingsSet();
	}
}
