package norterex;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Lists only nested repositories below the scanned directory.
 */
final class NestedRepoFilter extends DirectoryScanner {

    NestedRepoFilter(FilePathMapper map, boolean isTopLevel) {
        super(map, isTopLevel);
    }


    @Override
    public List listEntries(String fileName, int statusFlags) {
        // Only paths that start with "../" and contain no backslash are listed; all others give an
        // empty list.
        if(fileName.startsWith("../") && !Strings.contains(fileName, '\\' )){
            List list = super.listEntries( fileName, statusFlags );
            if ( list == null ) {
                throw new IllegalStateException( String.format( "@NotNull method must not return null" ) );
            }
            return list;
        }
        List list = Collections.emptyList();
        if ( list == null ) {
            throw new IllegalStateException( String.format( "@NotNull method must not return null" ) );
        }
        return list;
    }

    // directories without a .git/config of their own are excluded
    @Override
    protected boolean isExcluded(File folder) {
        File configFile=new File(folder, ".git/config");
        boolean isRepo=configFile.isFile();

        return !isRepo;
    }
    
}
