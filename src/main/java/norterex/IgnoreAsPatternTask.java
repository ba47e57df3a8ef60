/*
 * Once the directory confirmation is accepted, builds one ignore pattern from the directory name
 * and registers an AppendIgnoreRulesOperation for that single entry. The nested maps follow the
 * layout the operation reads: root, then path, then pattern.
 */
package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class IgnoreAsPatternTask extends AbstractAction
{
  final IgnoreAction action;
  final String path;
  final RepositoryFile entry;

  IgnoreAsPatternTask( IgnoreAction action, String path, RepositoryFile entry ) {
    this.action = action;
    this.path = path;
    this.entry = entry;
  }

  @Override
  protected void execute()
  {
    final IgnorePattern pattern;

    try
    {
      // Parse failures surface as the unchecked ConfigurationException, since execute declares no
      // checked exceptions.
      pattern = IgnorePattern.parse( path, false, true, false, true );
    }
    catch( ProcessException f )
    {
      throw new ConfigurationException( f );
    }

    final Map byRoot = new HashMap();
    final Map byPath = new HashMap();
    byRoot.put( entry.getRoot(), byPath );
    byPath.put( entry.getPath(), pattern );

    action.context.getOperationFilter().register( new AppendIgnoreRulesOperation( Collections.singletonList( entry ), byRoot ),
            new PrefixFilter( "Ignore" ) );
  }
}
