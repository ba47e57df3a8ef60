/*
 * Loads a repository's submodules by reading .gitmodules in the work tree with JGit, then merging
 * in the repository config's submodule sections, matched by path. Each path gets a SubmoduleDraft
 * that both passes fill. An optional third pass compares each path's index entry with its
 * submodule's HEAD. The drafts then become SubmoduleInfo objects behind a read-only list.
 * removeSubmodule edits .gitmodules directly, dropping one submodule section and saving the file.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.storage.file.FileBasedConfig;

public class SubmoduleList {

    /**
     * Path of .gitmodules relative to the work tree, used by both load and removeSubmodule.
     */
    public static final FilePath GITMODULES_FILE = FilePath.of(".gitmodules");

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.gitmodules");

    /**
     * Kept as given by the factories; getSubmodules exposes it read-only.
     */
    private final List submodules;

    /**
     * Returns a list with no submodules, without reading any file.
     */
    public static SubmoduleList empty() {
        return new SubmoduleList(Collections.emptyList());
    }

    @SneakyThrows
    public static SubmoduleList load(final RepoContext context, final RepoFactory factory) throws ProcessException {
        if (context == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        final File gitmodulesFile = new File(context.getWorkTree(), GITMODULES_FILE.getPath());
        final FileBasedConfig config = new FileBasedConfig(gitmodulesFile, context.getFs());
        try {
            // I/O and parse errors are rethrown as ProcessException.
            config.load();
        } catch (final IOException | ConfigInvalidException e) {
            throw new ProcessException(e);
        }

        final List submodules = new ArrayList<>();
        final Map<FilePath, SubmoduleDraft> drafts = new HashMap<>();
        // Sections are read in sorted name order, but the result follows HashMap key order, not
        // this order.
        for (final String subName : CollectionSorter.sorted(config.getSubsections("submodule"))) {
            final String subPath = config.getString("submodule", subName, "path");
            final String subUrl = config.getString("submodule", subName, "url");
            // An entry needs both path and url; others are logged and skipped. When two sections
            // share a path, the draft of the later one in sorted order replaces the earlier.
            if (subPath != null && subUrl != null) {
                final FilePath path = FilePath.of(subPath);
                final SubmoduleDraft draft = new SubmoduleDraft();
                drafts.put(path, draft);
                draft.url = subUrl;
                draft.ignore = config.getString("submodule", subName, "ignore");
            } else {
                SubmoduleList.LOG.warn("Invalid entry '" + subName + "' in " + gitmodulesFile);
            }
        }

        // The context's config may be null, in which case only .gitmodules is used.
        final StoredConfig storedConfig = context.getConfig();
        if (storedConfig != null) {
            for (final String subName : CollectionSorter.sorted(storedConfig.getSubsections("submodule"))) {
                // Config entries without a url are logged and skipped.
                if (storedConfig.getString("submodule", subName, "url") == null) {
                    SubmoduleList.LOG.warn("Invalid entry '" + subName + "' in " + gitmodulesFile);
                } else {
                    String subPath = storedConfig.getString("submodule", subName, "path");
                    // Without a path, the section name is used: a section named libs/foo merges
                    // with the .gitmodules entry whose path is libs/foo.
                    if (subPath == null) {
                        subPath = subName;
                    }
                    final FilePath path = FilePath.of(subPath);
                    SubmoduleDraft draft = drafts.get(path);
                    // A path known only to the config gets a new draft, leaving url null.
                    if (draft == null) {
                        draft = new SubmoduleDraft();
                        drafts.put(path, draft);
                    }
                    draft.configUrl = storedConfig.getString("submodule", subName, "url");
                    final String subIgnore = storedConfig.getString("submodule", subName, "ignore");
                    // A non-null config ignore value overrides the .gitmodules one; a missing one
                    // keeps it.
                    if (subIgnore != null) {
                        draft.ignore = subIgnore;
                    }
                }
            }
        }
        // Without a factory, modified stays null for every path.
        if (factory != null && drafts.size() > 0) {
            for (final FilePath path : drafts.keySet()) {
                drafts.get(path).modified = computeModified(context, factory, context.getIndex(), path);
            }
        }
        for (final FilePath path : drafts.keySet()) {
            final SubmoduleDraft draft = drafts.get(path);
            submodules.add(new SubmoduleInfo(path, draft.url, draft.configUrl, draft.ignore, draft.modified));
        }
        return new SubmoduleList(submodules);
    }

    @SneakyThrows
    public static void removeSubmodule(final LocalRepository2 repository, final FilePath path) {
        final File gitmodulesFile = new File(repository.getWorkTree(), GITMODULES_FILE.getPath());
        final FileBasedConfig config = new FileBasedConfig(gitmodulesFile, repository.getRepository().getFS());
        try {
            config.load();
            // The section is the one whose path entry matches; otherwise the one named by the path.
            String sectionName = path.toPosixString();
            // Subsections are scanned unsorted, and the first one with a matching path wins.
            for (final String subName : config.getSubsections("submodule")) {
                final String subPath = config.getString("submodule", subName, "path");
                if (subPath != null && path.equals(FilePath.of(subPath))) {
                    sectionName = subName;
                    break;
                }
            }
            config.unsetSection("submodule", sectionName);
            // The updated config is written back to .gitmodules.
            config.save();
        } catch (final IOException | ConfigInvalidException e) {
            throw new ProcessException(e);
        }
    }

    private SubmoduleList(final List submodules) {
        this.submodules = submodules;
    }

    /**
     * Callers get a read-only view of the list.
     */
    public List<SubmoduleInfo> getSubmodules() {
        return Collections.unmodifiableList(this.submodules);
    }

    /**
     * Returns true when the commit recorded in the index for path differs from the submodule's
     * HEAD, and false when they match. It returns null when there's no fully merged index entry,
     * the opened repository isn't valid, or HEAD can't be read or is null. Example: an index at
     * commit A and a submodule HEAD at B give true.
     */
    private static Boolean computeModified(final RepoContext context, final RepoFactory factory, final GitIndex index, final FilePath path) throws ProcessException {
        if (context == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (index == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        final DirCacheEntry entry = index.getEntry(path, MergeStage.FULLY_MERGED);
        if (entry == null) {
            return null;
        }
        final RevisionId indexSubId = Shas.wrap(entry.getObjectId());
        // The submodule repository is opened through the caller's factory, at the work tree joined
        // with the path.
        final LocalRepository2 subRepository = (LocalRepository2) factory.open(new File(context.getWorkTree(), path.toPosixString()));
        RevisionId headId;
        try {
            if (!subRepository.isValid()) {
                return null;
            }
            try {
                headId = subRepository.getHead();
            } catch (final ProcessException ignored) {
                // A failure reading HEAD makes this one state unknown rather than failing the
                // whole load.
                return null;
            }
        } finally {
            // The submodule repository is given back to its factory on every path, including the early returns.
            factory.close(subRepository);
        }
        if (headId == null) {
            return null;
        }
        return !ObjectUtil.equal(indexSubId, headId);
    }
}
