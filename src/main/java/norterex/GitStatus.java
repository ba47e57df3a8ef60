/*
 * Computes per-path index status for a local repository's working tree. The private constructor,
 * reached through create, builds a StatusScanner over the work tree, index and ignore rules unless
 * the repository is bare. Each query method then walks the scanner's indexed paths and turns each
 * entry into an IndexStatusEntry through buildStatus, comparing paths with a CaseSensitivity taken
 * from the work tree. For a bare repository the scanner is null and the queries answer false,
 * empty or null. computeStatus is a separate static route that reads index entries directly and
 * wraps I/O failures in ProcessException.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

public class GitStatus {
    /**
     * Null for a bare repository; every query method checks this before walking.
     */
    private final StatusScanner walker;
    private final FileRoot snapshot;
    /**
     * Chosen by CaseSensitivity.of from the work tree's file and used by buildStatus to normalize
     * paths before comparing them.
     */
    private final CaseSensitivity pathMapper;

    /**
     * Lombok's SneakyThrows lets the ProcessException thrown by the constructor escape without a
     * throws clause.
     */
    @SneakyThrows
    public static GitStatus create(@NotNull StatusScanContext repoContext, @NotNull StatusFilter filter) {
        return new GitStatus(repoContext, filter);
    }

    /**
     * Reads index entries with the repository's own path provider; an IOException becomes a
     * ProcessException.
     */
    public static Map computeStatus(LocalRepository repo) throws ProcessException {
        Map result;
        try {
            result = StatusScanner.readIndexEntries(repo.getValidRepository().getRepository(), repo.getPathProvider());
            return result;
        } catch (IOException e) {
            throw new ProcessException(e);
        }
    }

    private GitStatus(@NotNull StatusScanContext repoContext, @NotNull StatusFilter filter) throws ProcessException {
        LocalRepository2 repo = repoContext.getLocalRepository();
        FilePath root = FilePath.ROOT;
        this.snapshot = new FileRoot(repo.getWorkTree());
        this.pathMapper = CaseSensitivity.of(this.snapshot.getFile());
        try {
            Repository jgitRepo = repo.getRepository();
            if (!jgitRepo.isBare()) {
                Detail detail = Detail.FULL;
                // Ignore rules scoped to the repository root at full detail, sharing the case
                // mapper so path matching follows the work tree's case rules.
                IgnoreRules context = new IgnoreRules(Collections.singleton(new PathState(root, detail)), pathMapper);
                // A missing index fails here with a checkNotNull error instead of later inside the
                // scan.
                GitIndex index = Preconditions.checkNotNull(repoContext.getIndex());
                FileRepoFactory repoFactory = new FileRepoFactory(repoContext.getGitSupport().getFile());
                RepoConfig pathProvider = repoContext.getConfig();
                boolean unicodeFileNames = true;
                boolean trusted = repoContext.getScanOptions();
                this.walker = StatusScanner.scan(context, index, jgitRepo, repoFactory, pathProvider, filter::isIgnored, this.pathMapper, 
                                                 unicodeFileNames, trusted);
            } else {
                // A bare repository has no work tree to compare against, so no scanner is built.
                this.walker = null;
            }

        } catch (IOException e) {
            throw new ProcessException(e);
        }
    }

    public boolean hasChanges() {
        if (this.walker == null) {
            return false;
        }
        // Returns on the first entry whose index status is not unchanged; paths that yield no
        // entry are skipped.
        for (FilePath path : this.walker.getIndexedPaths()) {
            IndexStatusEntry statusEntry = buildStatus(path, this.walker, this.pathMapper);
            if (statusEntry != null && statusEntry.getIndexStatus().getStatus() != GitFileStatusType.unchanged) {
                return true;
            }
        }

        return false;
    }

    public Collection getStatuses() {
        if (this.walker == null) {
            return Collections.emptyList();
        } else {
            List list = new ArrayList();
            // Each indexed path adds exactly one element, whatever buildStatus returns for it.
            for (FilePath path : this.walker.getIndexedPaths()) {
                list.add(buildStatus(path, this.walker, this.pathMapper));
            }
            return list;
        }
    }

    public Map getStatusesByPath() {
        if (this.walker == null) {
            return Collections.emptyMap();
        } else {
            Map map = new HashMap();
            for (FilePath path : this.walker.getIndexedPaths()) {
                // Keys by the entry's own path rather than the walked path; a path with no entry
                // fails the null check.
                IndexStatusEntry statusEntry = Preconditions.checkNotNull(buildStatus(path, this.walker, this.pathMapper));
                map.put(statusEntry.getPath(), statusEntry);
            }
            return map;
        }
    }

    public IndexStatusEntry getStatus(FilePath path) {
        if (this.walker == null) {
            return null;
        }
        return buildStatus(path, this.walker, this.pathMapper);
    }

    private static IndexStatusEntry buildStatus(FilePath path, StatusScanner walker, CaseSensitivity pathMapper) {
        IndexEntryNode entry = walker.getEntry(path);
        if (entry == null) {
            return null;
        } else {
            // An entry must have a head id, an index id, or both.
            Preconditions.checkArgument(entry.getHeadId() != null || entry.getIndexId() != null);
            GitFileStatusType type = Preconditions.checkNotNull(StatusScanner.getChangeType(entry));
            // Index values win over head values: with a head id present and the index id null, the
            // head mode and id are reported; with any index id, the index mode and id are.
            FileMode fileMode = entry.getIndexId() != null ? entry.getIndexMode() : entry.getHeadMode();
            ObjectId objectId = entry.getIndexId() != null ? entry.getIndexId() : entry.getHeadId();
            IndexRecord status = new IndexRecord(type, objectId, fileMode,
                    StatusScanner.getConflictStatus(entry), entry.isAssumeValid(), entry.isSkipWorktree(), entry.getFileInfo());
            FilePath pathFromEntry = entry.getPath();
            FilePath oldPathFromEntry = entry.getSubmodulePath();
            // copy is true only when the entry carries a submodule path equal to the requested
            // path after both pass through pathMapper.normalize.
            boolean copy = oldPathFromEntry != null && ObjectUtil.equal(pathMapper.normalize(oldPathFromEntry), pathMapper.normalize(path));
            return new IndexStatusEntry(pathFromEntry, status, copy);
        }
    }
}
