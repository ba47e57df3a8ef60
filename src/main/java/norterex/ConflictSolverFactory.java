/*
 * Creates a new FileRule on each call; ConflictSolverSettings registers it under "ConflictSolver".
 */
package norterex;

final class ConflictSolverFactory implements ComponentFactory
{
	@Override
	public Persistable create()
	{
		return new FileRule();
	}
}
