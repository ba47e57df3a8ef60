/*
 * Runs git ls-files through GitPathOperation.runSimple and collects the reported paths into a new
 * list.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LsFilesCommand extends GitPathOperation
{
	public LsFilesCommand( @NotNull RepositoryFileMapper mapper, @NotNull GitExecutable executable )
	{
		super( mapper, executable );
	}

	public List listFiles( boolean unmerged ) throws ProcessException
	{
		List args = new ArrayList<String>();
		// --unmerged limits the listing to conflicted index entries.
		if( unmerged )
		{
			args.add( "--unmerged" );
		}

		List result = new ArrayList();
		runSimple( "ls-files", args, new PathCollector( this, result ) );
		return result;
	}

	public List listUntrackedFiles() throws ProcessException
	{
		List args = new ArrayList<String>();
		// --others with --exclude-standard lists untracked files that the standard exclude sources
		// do not ignore; PathCollectorAlt parses this output instead of PathCollector.
		args.add( "--others" );
		args.add( "--exclude-standard" );

		List result = new ArrayList();
		runSimple( "ls-files", args, new PathCollectorAlt( this, result ) );
		return result;
	}
}
