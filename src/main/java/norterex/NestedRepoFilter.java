/*
 * Lists nested Git repositories under relative "../" paths and offers them as completions in a
 * text field. Listing goes through the DirectoryScanner base, where isExcluded drops folders
 * without a .git/config file. listEntries admits only paths that start with "../" and contain no
 * backslash. The completion set is recomputed from the current text on each request, against the
 * base directory set beforehand.
 */
package norterex;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

final class NestedRepoFilter extends DirectoryScanner implements PathCompleter {

    /**
     * Stays null until setBaseDirectory is called; until then completion offers nothing.
     */
    private File baseDirectory;

    NestedRepoFilter(FilePathMapper map, boolean isTopLevel) {
        super(map, isTopLevel);
    }

    @Override
    public void setBaseDirectory(@NotNull File directory) {
        this.baseDirectory = directory;
    }

    /**
     * Completes a typed "../" path with the repositories listed there, the path taken relative to
     * the base directory.
     */
    @Override
    public void install(@NotNull final Text text) {
        TextCompletion.install(text, new AbstractWordSetProvider(Platform.isWindows()) {
            @Override
            protected Set getWordSet() {
                return listRepositoryPaths(text.getText());
            }
        });
    }

    @NotNull
    private Set listRepositoryPaths(@NotNull String typed) {
        final Set paths = new TreeSet();
        // Keeps the typed text up to and including its last slash. For example, "../rep" gives
        // "../", and text with no slash gives an empty string and so no completions.
        final String directory = typed.substring(0, typed.lastIndexOf('/') + 1);
        // The same paths as listEntries accepts, resolved against the base directory.
        if (baseDirectory == null || !directory.startsWith("../") || Strings.contains(directory, '\\')) {
            return paths;
        }
        // Calls the superclass listing directly with the resolved path, so the "../" check in the
        // override does not apply to it. Each entry's file name is appended to the typed
        // directory: a sibling repository "lib" under "../" yields "../lib". The TreeSet keeps
        // results sorted and distinct.
        for (Object entry : super.listEntries(new File(baseDirectory, directory).getPath(), 0)) {
            paths.add(directory + new File((String) entry).getName());
        }
        return paths;
    }


    @Override
    public List listEntries(String fileName, int statusFlags) {
        // Only "../" paths without backslashes reach the scanner; every other name gets an empty
        // list.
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
        // A folder counts as a repository only when .git/config exists as a regular file;
        // otherwise it is excluded from listings.
        File configFile=new File(folder, ".git/config");
        boolean isRepo=configFile.isFile();

        return !isRepo;
    }
    
}
