/*
 * Creates a new ConflictSolverSettings on each call; createRegistry registers it under
 * "ConflictSolverSettings".
 */
package norterex;

final class ConflictSolverSettingsFactory implements ComponentFactory
{
	@Override
	public Persistable create()
	{
		return new ConflictSolverSettings();
	}
}
