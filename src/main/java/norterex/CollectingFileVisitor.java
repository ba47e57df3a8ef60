/*
 * Collects one directory level during a Files.walkFileTree run limited to depth 1. The start
 * directory reaches visitDirectory and fills the single slot of results. Each child reaches
 * visitEntry and is appended to arrylist; this includes subdirectories, because they sit at the
 * maximum depth. All metadata comes from FileScanner.describe, and child names may be
 * Unicode-normalized first.
 */
package norterex;

import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.List;

class CollectingFileVisitor extends BaseFileVisitor {
    /**
     * One-element out-parameter that the caller reads after the walk; it stays null if the start
     * was never visited as a directory.
     */
    final FileMetadata[] results ;
    final FilePath parent ;
    final Config2 executor ;
    final Boolean nameMode ;
    final List arrylist ;
    final FileScanner filescanner ;

    CollectingFileVisitor(
        final FileScanner filescanner ,
        final FileMetadata[] results ,
        final FilePath parent ,
        final Config2 executor ,
        final Boolean nameMode ,
        final List arrylist
    ) {
        super();
        this.filescanner = filescanner ;
        this.results = results ;
        this.parent = parent ;
        this.executor = executor ;
        this.nameMode = nameMode ;
        this.arrylist = arrylist ;
    }

    @Override
    public FileVisitResult visitDirectory(Path path, BasicFileAttributes basicFileAttributes) {
        // The start directory's entry is given the parent path itself, while each child gets a
        // path one level below it.
        results[0] = FileScanner.describe(path.toFile(), parent, basicFileAttributes, executor);
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitEntry(Path path, BasicFileAttributes basicFileAttributes) {
        String entryName = path.getFileName().toString();
        // null keeps the name as stored, true normalizes it and false decomposes it, the same
        // three-way choice FileScanner.scanDirectory makes for its listing.
        if (nameMode == null) {
            // Keep as-is
        } else if (nameMode) {
            entryName = FileEncodings.normalize(entryName);
        } else {
            entryName = FileEncodings.decompose(entryName);
        }

        FilePath filePath = FilePath.child(parent, entryName);
        FileMetadata entry = FileScanner.describe(path.toFile(), filePath, basicFileAttributes, executor);
        arrylist.add(entry);
        return FileVisitResult.CONTINUE;
    }
}
