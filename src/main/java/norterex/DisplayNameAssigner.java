/*
 * Gives each file-backed item a display name. That is its directory's last name component when no
 * other item's directory has the same one, otherwise the shortened absolute directory path.
 * pathsMap receives the shortened path only for items whose name was unique. The sort by directory
 * only fixes the order in which entries are put into the maps.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.NotNull;

public class DisplayNameAssigner 
{
    public static void assignDisplayNames(
            final @NotNull Collection fileItems,
            final @NotNull Map displayNameMap,
            final @NotNull Map pathsMap)
    {
        final PathUtil shortener = PathUtil.getInstance();

        final List sortedItems = new ArrayList(fileItems);
        Collections.sort(sortedItems, new FileItemComparator());

        for(final Iterator it = sortedItems.iterator(); it.hasNext(); ) {
            final FileBackedItem item = (FileBackedItem)it.next();
            // The check runs against the unsorted input, so the result does not depend on the
            // sort.
            final String name = uniqueName(item, fileItems);
            final String relativePath = shortener.shorten(item.getDirectory().getAbsolutePath());
            
            if(name != null) {
            	displayNameMap.put(item, name);
            	pathsMap.put(item, relativePath);
            } else {
            	displayNameMap.put(item, relativePath);
            }
        }
    }

    /**
     * With directories /a/repo, /b/repo and /c/tool, both "repo" items get null and fall back to
     * their paths, while the last gets "tool".
     */
    private static String uniqueName(
            final FileBackedItem item,
            final Collection fileItems)
    {
        final File file = item.getDirectory();

        String name = file.getName();
        // A root directory has an empty name, so its full path is used instead.
        if(name.length() == 0)
            name = file.getPath();

        for(final Iterator it = fileItems.iterator(); it.hasNext(); ) {
            final FileBackedItem other = (FileBackedItem)it.next();
            // The skip is by identity, so a distinct but equal item still counts as a clash.
            if(other == item)
                continue;

            if(ObjectUtil.equal(name, other.getDirectory().getName()))
                return null;
        }

        return name;
    }
}
