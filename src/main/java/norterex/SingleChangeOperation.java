/*
 * Narrows GroupedOperation to exactly one repository file. The constructor wraps the entry in a
 * singleton collection, so execute sees one root with one path. The final list overload unwraps
 * that path for the subclass's single-path process.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class SingleChangeOperation extends GroupedOperation
{
	protected abstract void process(
	      @NotNull FilePath filePath,
	      @NotNull LocalRepository repository,
	      @NotNull OperationReporter progressReporter,
	      @NotNull ResultReporter resultReporter,
	      @NotNull Flags flags, @NotNull CancelToken cancelToken)
	    throws ProcessException;

	  protected SingleChangeOperation(@NotNull RepositoryFile entry) {
	    super(Collections.singleton(entry));
	  }

	  protected final void process(List paths, LocalRepository repository,
	      OperationReporter produce, ResultReporter reporter,
	      Flags flags, CancelToken token)
	    throws ProcessException
	  {
	    // checkArgument throws IllegalArgumentException unless the list holds exactly one path.
	    Preconditions.checkArgument(paths.size() == 1);
	    process((FilePath)paths.get(0), repository, produce, reporter, flags, token);
	  }
}
