/*
 * Fixed name and description strings for the conflict solver action.
 */
package norterex;

public final class ConflictSolverStrings
{
  public static String getName()
  {
    return "Conflict Solver";
  }

  public static String getDescription()
  {
    return "Allows to visually resolve conflicts in conflict files after a merge.";
  }
}
