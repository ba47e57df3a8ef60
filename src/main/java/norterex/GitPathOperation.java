/*
 * Runs git commands over lists of repository files. Paths are turned into files through the
 * repository mapper, split into batches whose combined absolute-path length stays within a fixed
 * budget, and each batch runs as one command with the files given relative to the repository root
 * after a "--" separator. A ProgressIterator steps through the batches using the caller's flags,
 * and each run fails on any exit code outside the permitted set.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;

public class GitPathOperation
extends GitOperation {
    private final RepositoryFileMapper repository;

    public GitPathOperation(@NotNull RepositoryFileMapper repository, @NotNull GitExecutable context) {
        // The mapper's root file is also the working directory for every command.
        super(repository.getFile(), context);
        this.repository = repository;
    }

    protected final RepositoryFileMapper getRepository() {
        return this.repository;
    }

    protected final List<String> toRelativePaths(List<File> files) {
        ArrayList<String> result = new ArrayList<String>();
        for (File file : files) {
            result.add(this.toRelativePath(file));
        }
        return result;
    }

    /**
     * Strips the repository's absolute path as a string prefix: root /repo and file
     * /repo/src/A.java give src/A.java. A file outside the root is logged and returned as its
     * absolute path.
     */
    protected final String toRelativePath(File file) {
        String repositoryPath = this.repository.getFile().getAbsolutePath();
        String filePath = file.getAbsolutePath();
        if (!filePath.startsWith(repositoryPath)) {
            log.warn("Path '" + filePath + "' is not contained in repository.");
            return filePath;
        }
        filePath = filePath.substring(repositoryPath.length());
        // Removes the separator left after the root prefix; a root path that already ends in a
        // separator leaves none.
        if (filePath.startsWith(File.separator)) {
            filePath = filePath.substring(1);
        }
        return filePath;
    }

    protected final File resolveFile(FilePath path) {
        return this.repository.toFile(path);
    }

    protected final List<File> toRepositoryFiles(List<FilePath> paths) {
        return RepositoryUtil.convertAll(paths, this.repository);
    }

    protected final void runInBatches(String command, List<File> files, List<String> optionalArguments, @NotNull OutputListener outputListener, Flags flags, int ... permittedErrorCodes) {
        // takeChunk removes entries from the list it is given, so it works on a copy and the
        // caller's list stays intact.
        ArrayList<File> filesCopy = new ArrayList<File>(files);
        List<List<File>> chunks = this.splitIntoChunks(filesCopy);
        ProgressIterator paths = new ProgressIterator(chunks, flags);
        while (paths.hasNext()) {
            // Batches run one after another; the first failing batch throws and the remaining ones
            // are not run.
            List<File> chunkFiles = (List<File>)paths.next();
            this.runWithPaths(command, chunkFiles, optionalArguments, outputListener, permittedErrorCodes);
        }
    }

    // removes files from the front of the list until their paths would exceed 32000 characters
    protected final List<File> takeChunk(List<File> files) {
        ArrayList<File> paths = new ArrayList<File>();
        int size = 0;
        while (files.size() > 0) {
            File file = files.get(0);
            int fileSize = file.getAbsolutePath().length();
            // Each path costs its length plus one for a separator: with 15999-character paths two
            // fit, totalling exactly 32000, and a third would reach 48000, so the loop stops
            // there.
            if ((size += fileSize + 1) > 32000) break;
            files.remove(0);
            paths.add(file);
        }
        return paths;
    }

    protected final List<List<File>> splitIntoChunks(List<File> files) {
        ArrayList<List<File>> chunks = new ArrayList<List<File>>();
        List<File> chunk = this.takeChunk(files);
        while (chunk.size() > 0) {
            chunks.add(new ArrayList<File>(chunk));
            chunk = this.takeChunk(files);
        }
        if (chunks.isEmpty()) {
            return chunks;
        }
        if (chunks.get(chunks.size() - 1).isEmpty()) {
            chunks.remove(chunks.size() - 1);
        }
        Preconditions.check(chunks.get(chunks.size() - 1).size() > 0);
        return chunks;
    }

    @SneakyThrows
    private void runWithPaths(String command, @Nullable List<File> files, @Nullable List<String> optionalArguments, @NotNull OutputListener outputListener, int ... permittedErrorCodes) {
        ArrayList<String> arguments = new ArrayList<String>();
        // Options come before the "--" separator, so git never reads a path as an option.
        if (optionalArguments != null) {
            arguments.addAll(optionalArguments);
        }
        // A null file list runs the command with options only and no separator.
        if (files != null) {
            arguments.add("--");
            arguments.addAll(this.toRelativePaths(files));
        }
        GitStderrHandler stderrHandler = new GitStderrHandler(outputListener, null);
        // Batched runs pass no stdin and no cancellation token.
        this.runChecked(command, arguments, stderrHandler, null, permittedErrorCodes, null);
    }
}
