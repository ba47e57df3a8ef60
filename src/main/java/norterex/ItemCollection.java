/*
 * Works with resolved repository items. The static collectCommonItems collects sub-repositories of
 * the file items behind a set of resolved items, keeping those whose root ref matches a given item
 * sharing that file item. An instance keeps an ordered list of items and answers lookups by file,
 * either as the set of their files or by absolute path.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

public final class ItemCollection 
{

    public static Set collectCommonItems(final @NotNull Set items) {
        Set result = new HashSet();

        // Deduplicating first means each file item's repositories are scanned only once.
        final Set fileItems = collectFileItems(items);
        for(final Iterator fileItemIt = fileItems.iterator(); fileItemIt.hasNext(); ) {
            final FileBackedItem fileItem = (FileBackedItem)fileItemIt.next();

            for(final Iterator subItemIt = fileItem.getRepositories().iterator(); subItemIt.hasNext(); ) {
                final ResolvedItem2 subItem = (ResolvedItem2)subItemIt.next();

                for(final Iterator otherItemIt = items.iterator(); otherItemIt.hasNext(); ) {
                    final ResolvedItem2 otherItem = (ResolvedItem2)otherItemIt.next();

                    // File items are compared by identity, and both sides are resolved at the root
                    // path before matches is called.
                    if(otherItem.getFileItem() == fileItem
                       && otherItem.resolveRef(FilePath.ROOT).matches(subItem.resolveRef(FilePath.ROOT)))
                    {
                        // The result is a HashSet, so a sub-item matched by several given items
                        // appears once.
                        result.add(subItem);
                    }
                }
            }
        }

        return result;
    }

    private final List items = new ArrayList();

    @NotNull
    public Set getNames() {
        // Items sharing an equal File collapse into one entry.
        final Set result = new HashSet();
        for(final Iterator it = items.iterator(); it.hasNext(); ) {
            final ResolvedItem2 item = (ResolvedItem2)it.next();
            result.add(item.getFile());
        }

        return result;
    }

    public void add(final @NotNull ResolvedItem2 item) {
        items.add(item);
    }

    public ResolvedItem2 findByFile(final @NotNull File name) {
        for(final Iterator it = items.iterator(); it.hasNext(); ) {
            final ResolvedItem2 item = (ResolvedItem2)it.next();

            // Absolute path strings are compared, so "a.txt" read from working directory /w
            // matches /w/a.txt. With duplicates, the first added item is returned.
            if(item.getFile().getAbsolutePath().equals(name.getAbsolutePath()))
                return item;
        }

        return null;
    }

    private static Set collectFileItems(final Collection items) {
        final Set result = new HashSet();
        for(final Iterator it = items.iterator(); it.hasNext(); ) {
            final ResolvedItem2 item = (ResolvedItem2)it.next();

            final FileBackedItem fileItem = item.getFileItem();
            // Items without a file item are skipped.
            if(fileItem != null)
                result.add(fileItem);
        }

        return result;
    }
}
