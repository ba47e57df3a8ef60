/*
 * Appends ignore patterns to .gitignore files for a batch of paths within one repository. The
 * constructor's map is looked up under the repository's settings object, giving an inner map from
 * each FilePath to the IgnorePattern to add. For each path, process opens the .gitignore in the
 * path's parent directory, appends the pattern, drops repeated patterns and saves. It then reports
 * both the directory and the file as done.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class AppendIgnoreRulesOperation
    extends GroupedOperation
{
  /**
   * Outer map from repository settings to an inner map of FilePath to IgnorePattern, held as given
   * by the caller.
   */
  private final Map patternsByEntry;

  public AppendIgnoreRulesOperation( Collection entries, Map patternsByEntry )
  {
    super( entries );
    this.patternsByEntry = patternsByEntry;
  }

  @Override
  protected void process( List items, LocalRepository repository, OperationReporter progressReporter, ResultReporter resultSink, Flags flags, CancelToken cancelToken )
      throws ProcessException
  {
    final Map patterns = (Map)patternsByEntry.get( repository.getSettings() );
    // Processing stops here when no patterns were registered for this repository.
    Preconditions.checkNotNull( patterns );
    log.info( "Ignore " + items + " (pattern=" + patterns + ")" );
    for( Iterator it = items.iterator(); it.hasNext(); )
    {
      final FilePath filePath = (FilePath)it.next();
      final FilePath parentPath = filePath.getParent();

      final IgnorePattern pattern = (IgnorePattern)patterns.get( filePath );
      Preconditions.checkNotNull( pattern );

      // Each path's pattern goes into the .gitignore of its parent directory. Several paths in one
      // directory therefore append to the same file, which is opened and saved once per path.
      final File dir = repository.getSettings().toFile( parentPath );
      final File file = new File( dir, ".gitignore" );

      final GitIgnoreFile ignoreFile;
      try
      {
        // The encoding follows the path provider's isAtLeast171 flag: UTF-8 when true, otherwise
        // ConfigReader.DEFAULT_ENCODING.
        ignoreFile = GitIgnoreFile.open( file, repository.getPathProvider().isAtLeast171() );
      }
      catch( IOException f )
      {
        throw new ProcessException( "Could not read file '" + file.getAbsolutePath() + "'.", f );
      }
      ignoreFile.addPattern( pattern );
      ignoreFile.removeDuplicates();
      try
      {
        ignoreFile.save();
        // Reports are sent only after a successful save; a write failure raises ProcessException,
        // and the remaining paths are not processed.
        resultSink.report( parentPath, Detail.DIRECTORY, true );
        resultSink.report( filePath, Detail.FILE, true );
      }
      catch( IOException f )
      {
        throw new ProcessException( "Could not write file '" + file.getAbsolutePath() + "'.", f );
      }
    }
  }
}
