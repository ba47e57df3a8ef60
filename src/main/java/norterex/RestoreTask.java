/*
 * Grouped operation that forwards its batch of paths, with the indexOnly and keepFiles flags, to
 * FileDeleteAction.deleteEntries together with the repository settings, reporter, flags, cancel
 * token and this task's log.
 */
package norterex;

import java.util.Collection;
import java.util.List;

class RestoreTask extends GroupedOperation
{

	final boolean indexOnly;
	final boolean keepFiles;
	final FileDeleteAction parent;

	RestoreTask(FileDeleteAction parent, Collection list, boolean indexOnly, boolean keepFiles)
	{
		super(list);
		this.parent = parent;
		this.indexOnly = indexOnly;
		this.keepFiles = keepFiles;
	}

	@Override
	protected void process(List list, LocalRepository repository, OperationReporter progress, ResultReporter options, Flags flags, CancelToken cancelToken) throws ProcessException
	{
		FileDeleteAction.deleteEntries(list, indexOnly, keepFiles, repository.getSettings(), options, flags, cancelToken, log);
	}
}
