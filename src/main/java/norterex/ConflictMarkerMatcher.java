/*
 * Sorts text lines by git conflict markers: seven '<' then a space, exactly seven '=', or seven
 * '>' then a space.
 */
package norterex;

final class ConflictMarkerMatcher implements ConflictPolicy
{
  @Override
  public boolean shouldMerge( String line )
  {
    return line.startsWith( "<<<<<<< " );
  }

  @Override
  public boolean shouldIgnore( String line )
  {
    return line.equals( "=======" );
  }

  @Override
  public boolean shouldPrompt( String line )
  {
    return line.startsWith( ">>>>>>> " );
  }
}
