/*
 * Static helpers. convertAll maps each FilePath through the mapper's toFile, in iteration order,
 * into a new list. toFiles collects each mapper's getFile into a new set.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RepositoryUtil {
    /**
     * Nulls returned by the mapper are added as they are.
     */
    public static List convertAll(Collection files, RepositoryFileMapper mapper) {
        final List mappedFiles = new ArrayList();

        for (FilePath file : (Collection<FilePath>) files) {
            mappedFiles.add(mapper.toFile(file));
        }

        return mappedFiles;
    }

    public static Set toFiles(Set mappers) {
        if (mappers == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        final Set files = new HashSet();

        for (final RepositoryFileMapper mapper : (Set<RepositoryFileMapper>) mappers) {
            // Mappers that return equal files collapse into one set entry.
            files.add(mapper.getFile());
        }

        if (files == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }

        return files;
    }
}
