/*
 * Stages a group of files in one repository. Files already in the index are staged normally. Files
 * unknown to the index are first offered to SubmoduleAddOperation, and any it adds are dropped
 * before the rest go to the add command and are reported as index changes.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class StageFilesOperation extends GroupedOperation {

    public StageFilesOperation(Collection files) {

        super(files);
    }

    @Override
    protected void process(List files, LocalRepository repo,
            OperationReporter reporter, ResultReporter notifier, Flags _flags,
            CancelToken topic) throws ProcessException {
        
        log.debug("Stage "+files);

        // Works on a copy, so entries can be removed while iterating without changing the list
        // passed in.
        List filesToStage=new ArrayList(files);
        
        LocalRepository2 repository=repo.getValidRepository();
        GitIndex index= (GitIndex) Preconditions.notNull(repository.getIndex(true));
        
        for (Iterator iter=filesToStage.iterator(); iter.hasNext();) {
            FilePath file=(FilePath)iter.next();
            
            if (index.getEntry(file, null)!=null) {
                continue;
            }
            
            // files unknown to the index may be nested repositories, which are added as submodules instead
            if (SubmoduleAddOperation.addSubmodule(file, repo, reporter, notifier, null)) {
                iter.remove();
            }
        }
        
        // Nothing is staged or reported when every file was added as a submodule.
        if (filesToStage.size()>0) {
            log.debug("  actually staging "+ filesToStage);

            repo.createAddCommand().stageFiles(filesToStage, true, true, reporter.getStatus(), _flags);
            notifier.report(filesToStage, Detail.INDEX, false);
        }
    }
}
