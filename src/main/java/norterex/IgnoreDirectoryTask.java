/*
 * Turns the ignore dialog's result into per-root pattern maps for the selected entries and
 * registers one AppendIgnoreRulesOperation covering all of them. Entries are grouped by root. Each
 * path maps either to the dialog's pattern or to a pattern parsed from the entry's own name.
 */
package norterex;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

class IgnoreDirectoryTask extends AbstractAction
{
  final IgnoreAction action;
  final IgnoreUntrackedAction writer;
  final Collection entries;

  IgnoreDirectoryTask( IgnoreAction action, IgnoreUntrackedAction writer, Collection entries ) {
    this.action = action;
    this.writer = writer;
    this.entries = entries;
  }

  @Override
  protected void execute()
  {
    final IgnorePattern pattern = writer.getPattern();
    final Map byRoot = new HashMap();
    for( Object entryObj : entries )
    {
      final RepositoryFile entry = (RepositoryFile)entryObj;
      final RepositoryFileMapper repo = entry.getRoot();
      // The first entry seen for a root creates that root's inner map; later entries of the same
      // root reuse it.
      Map byPath = (Map)byRoot.get( repo );
      if( byPath == null )
      {
        byPath = new HashMap();
        byRoot.put( repo, byPath );
      }
      // A non-null dialog pattern is shared by every entry. When it is null, each entry gets its
      // own pattern from its name, so entries a.log and b.log get two separate patterns.
      if( pattern != null )
      {
        byPath.put( entry.getPath(), pattern );
      }
      else
      {
        IgnorePattern patt;
        try
        {
          patt = IgnorePattern.parse( entry.getName(), false, false, false, true );
        }
        catch( ProcessException f )
        {
          throw new ConfigurationException( f );
        }
        byPath.put( entry.getPath(), patt );
      }
    }

    action.context.getOperationFilter().register( new AppendIgnoreRulesOperation( entries, byRoot ),
            new PrefixFilter( "Ignore" ) );
  }
}
