/*
 * Lists a directory one level deep as a Pair: the directory's own metadata and a list of its
 * children's metadata. scan first tries Files.walkFileTree with CollectingFileVisitor, which reads
 * NIO attributes without following links. It falls back to scanDirectory, built on java.io.File
 * listings and DefaultFileEntry.create, when the path cannot be converted or the walk yields no
 * directory entry. describe turns NIO attributes into a DefaultFileEntry for the visitor.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class FileScanner {

    public static final FileScanner INSTANCE = new FileScanner();

    private final FileSystem fileSystem = FileSystems.getDefault();

    public Pair scan(File parentDir, FilePath parentPath, Config2 executor, Boolean caseSensitive) throws ProcessException {
        // Filled by the visitor's visitDirectory; it remains null when the walk never reports the
        // start as a directory.
        FileMetadata[] parentEntry = new FileMetadata[1];
        List entries = new ArrayList();

        FileVisitor<Path> visitor = new CollectingFileVisitor(this, parentEntry, parentPath, executor, caseSensitive, entries);
        try {
            // Depth 1 visits only the start and its direct children. Passing no FOLLOW_LINKS
            // option means symlinks are reported as links, not as their targets.
            Files.walkFileTree(fileSystem.getPath(parentDir.getPath()), EnumSet.noneOf(FileVisitOption.class), 1, visitor);
        } catch (IOException e) {
            throw new ProcessException(e);
        } catch (InvalidPathException e) {
            // Falls back to the plain directory listing below
            parentEntry[0] = null;
        }

        // This branch is also reached when the start is a plain file, which the walk hands to
        // visitFile, or cannot be read, which visitFailed skips. In those cases scanDirectory
        // returns a Pair of two nulls for a non-directory.
        if (parentEntry[0] == null) {
            return scanDirectory(parentDir, parentPath, executor, caseSensitive);
        } else {
            return new Pair(parentEntry[0], entries);
        }
    }

    private Pair scanDirectory(File parentDir, FilePath parentPath, Config2 executor, Boolean caseSensitive) {
        if (!parentDir.isDirectory()) {
            return new Pair(null, null);
        }

        // The directory's own entry carries zero size and timestamps and a creationTime of -1,
        // because no attributes are read on this path.
        FileMetadata parentInfo = new DefaultFileEntry(
          FilePath.child(parentPath, parentDir.getName()), parentDir, FileType.DIR,
          0L, 0L, /* creationTime: */ -1L, null);

        List entries = new ArrayList();

        List<File> entryFiles;
        if (caseSensitive == null) {
            entryFiles = FileUtil.listFiles(parentDir);
        } else if (caseSensitive) {
            entryFiles = FileUtil.listFilesComposed(parentDir);
        } else {
            entryFiles = FileUtil.listFilesDecomposed(parentDir);
        }

        for (File entryFile : entryFiles) {
            FilePath entryPath = FilePath.child(parentPath, entryFile.getName());
            // Children are marked accessible without a check, since each one came from a listing
            // of the directory.
            FileMetadata entry = DefaultFileEntry.create(entryFile, entryPath, executor, true);
            entries.add(entry);
        }

        return new Pair(parentInfo, entries);
    }

    static FileMetadata describe(File file, FilePath filePath, BasicFileAttributes attrs, Config2 executor) {
        FileType type;
        long size;

        if (attrs.isRegularFile()) {
            type = FileType.FILE;
            size = attrs.size();
        } else if (attrs.isDirectory()) {
            type = FileType.DIR;
            size = 0L;
        } else if (attrs.isSymbolicLink()) {
            type = FileType.SYMLINK;
            size = attrs.size();
        } else {
            // Every attribute set must fall into one of the four NIO categories; anything that is
            // not a file, directory or link maps to UNKNOWN with size 0.
            Preconditions.checkTrue(attrs.isOther());
            type = FileType.UNKNOWN;
            size = 0L;
        }

        String symlinkTarget = null;
        // Targets are read only where the native helper is expected to work; elsewhere a symlink
        // entry has a null target.
        if (FileTypes.jnaAvailable && attrs.isSymbolicLink()) {
            symlinkTarget = FileTypes.readSymlinkTarget(file, executor);
        }

        return new DefaultFileEntry(
          filePath, file, type, size, attrs.lastModifiedTime().toMillis(),
          attrs.creationTime().toMillis(), symlinkTarget);
    }
}
