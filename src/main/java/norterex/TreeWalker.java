/*
 * Compares a target commit's tree with the trees of zero or more parent commits using a JGit
 * TreeWalk and sends each reported path to a DiffConsumer as a DiffEntry2. Parent trees take walk
 * slots 0 to n-1 and the target tree takes the last slot. With no parents, every file in the
 * target is reported as added. With parents, each path is classified once per parent, and rename
 * maps built per parent before the walk turn entries into renames or copies and drop deletions of
 * rename sources.
 */
package norterex;

import static norterex.ChangeType.ADDED;
import static norterex.ChangeType.COPIED;
import static norterex.ChangeType.DELETED;
import static norterex.ChangeType.MODIFIED;
import static norterex.ChangeType.RENAMED;
import static norterex.ChangeType.TYPE_CHANGED;
import static norterex.ChangeType.UNKNOWN;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TreeWalker {
	private static final Logger2 log = LoggerFactory.getLogger("norterex.log.treewalker");

	private final LocalRepository2 repository;
	/**
	 * detectRenames enables the per-parent rename maps, and reportUnchangedFiles drops the
	 * ANY_DIFF filter and also emits unchanged paths.
	 */
	private final boolean detectRenames, reportUnchangedFiles;
	private final RenameDetection renameDetector;

	public TreeWalker(LocalRepository2 repository, boolean detectRenames, boolean reportUnchangedFiles) throws ProcessException {
		this.repository = repository;
		this.detectRenames = detectRenames;
		this.reportUnchangedFiles = reportUnchangedFiles;
		this.renameDetector = RenameDetection.create(repository.getRepository());
	}

	/**
	 * With two parents, slots 0 and 1 hold the parent trees and slot 2 the target tree. A zero
	 * tree id for any parent stops the walk with a warning before anything is reported, and a
	 * commit that can't be found throws ProcessException.
	 */
	@SneakyThrows
	public void walk(
			final List<RevisionId> from,
			final @NotNull RevisionId to,
			final DiffConsumer consumer) throws ProcessException {
		log.debug("Walking " + from + " to " + to + " (reportUnchangedFiles=" + reportUnchangedFiles + ")");
		final ObjectId[] objectIds = new ObjectId[from.size() + 1];
		for (int i = 0; i < from.size(); i++) {
			RevisionId parentId = from.get(i);
			final ObjectId objectId = Shas.toObjectId(parentId);
			final ObjectId treeId = resolveTreeId(objectId, repository);
			// Only parent tree ids are checked; the target's tree id is used as resolved.
			if (ObjectId.zeroId().equals(treeId)) {
				log.warn("Zero tree ID encountered for '" + parentId + "'.");
				return;
			}
			objectIds[i] = treeId;
		}
		objectIds[objectIds.length - 1] = resolveTreeId(Shas.toObjectId(to), repository);

		// detect rename changes per parent commit id
		List<RenameMap> renameMaps = null;
		// One map per parent, each from that parent's tree to the target's, at the same index as
		// the parent.
		if (detectRenames && objectIds.length >= 2) {
			// one or more parents
			renameMaps = new ArrayList<>();

			for (int i = 0; i < objectIds.length - 1; i++)
				renameMaps.add(renameDetector.detectAll(objectIds[i], objectIds[objectIds.length - 1]));
		}

		final TreeWalk treeWalk = new TreeWalk(repository.getRepository());
		treeWalk.setRecursive(true);
		try {
			treeWalk.reset(objectIds);
			// Without the filter, paths that are the same in every tree are also visited, and
			// reportEntry emits them with status UNKNOWN.
			if (!reportUnchangedFiles)
				treeWalk.setFilter(TreeFilter.ANY_DIFF);
			// With only the target tree, each path is reported as added with a null parent and the
			// target's mode from slot 0.
			if (objectIds.length == 1) {
				while (treeWalk.next()) {
					final FilePath path = FilePath.parse(treeWalk.getPathString());
					final EntryType mode = EntryType.fromFileMode(treeWalk.getFileMode(0));
					consumer.accept(new DiffEntry2(
							null,
							to,
							path,
							treeWalk.getRawPath(),
							mode,
							ADDED,
							null
					));
				}
			} else {
				while (treeWalk.next()) {
					// A visited path is checked against each parent in turn; entries for parents
					// where it is unchanged are dropped in reportEntry unless reportUnchangedFiles
					// is set, so a merge can yield several entries for one path.
					for (int i = 0; i < objectIds.length - 1; i++) {
						reportEntry(
								treeWalk,
								i,
								objectIds.length - 1,
								consumer,
								from.get(i),
								to,
								renameMaps != null ? renameMaps.get(i) : null,
								reportUnchangedFiles
						);
					}
				}
			}
		} catch (IOException e) {
			throw new ProcessException(e);
		}
	}

	/**
	 * Resolves commitId.
	 *
	 * @return the corresponding treeId
	 */
	@SneakyThrows
	private static ObjectId resolveTreeId(ObjectId commitId, LocalRepository2 repository) {
		final RevCommit revCommit = LocalRepository2.findCommit(repository.getRepository(), (AnyObjectId) commitId);
		// A missing commit throws ProcessException, which SneakyThrows lets escape without a
		// throws clause.
		if (revCommit == null)
			throw new ProcessException("Commit '" + commitId + "' not found in repository.");
		return revCommit.getTree().getId();
	}

	private static void reportEntry(
			final TreeWalk treeWalk,
			final int parentRevNum,
			final int thisRevNum,
			DiffConsumer consumer,
			@Nullable RevisionId parentCommitId,
			final @NotNull RevisionId thisCommitId,
			final @Nullable RenameMap renameMap,
			final boolean reportUnchangedFiles) {

		int parentRevMode = treeWalk.getRawMode(parentRevNum);
		int thisRevMode = treeWalk.getRawMode(thisRevNum);

		// The tests run in order: missing only in the parent gives ADDED, missing only in the
		// target gives DELETED, different object ids give MODIFIED, and the same id with different
		// mode bits gives TYPE_CHANGED; otherwise it stays UNKNOWN. A change to both content and
		// mode stays MODIFIED because the id test comes first.
		ChangeType statusType = UNKNOWN;
		if (parentRevMode == FileMode.MISSING.getBits() && thisRevMode != FileMode.MISSING.getBits())
			statusType = ADDED;
		else if (parentRevMode != FileMode.MISSING.getBits() && thisRevMode == FileMode.MISSING.getBits())
			statusType = DELETED;
		else if (!treeWalk.idEqual(parentRevNum, thisRevNum))
			statusType = MODIFIED;
		else if (parentRevMode != thisRevMode)
			statusType = TYPE_CHANGED;

		final FilePath path = FilePath.parse(treeWalk.getPathString());

		RenameInfo renameByOldPath = null;
		RenameInfo renameByNewPath = null;

		if (statusType != UNKNOWN) {
			if (log.isDebugEnabled())
				log.debug("  Path " + path + ": " + statusType);

			// findByOldPath looks this path up as a rename source and renameTo as a rename target.
			if (renameMap != null) {
				// check if we have data about renamed file
				renameByOldPath = renameMap.findByOldPath(path);
				renameByNewPath = renameMap.renameTo(path);
			}

			if (renameByOldPath != null) {
				log.debug("   rename by old path: " + renameByOldPath);
				// For a rename (not a copy) away from this path, its deletion is skipped because
				// the new path carries the change; if the parent and target modes differ here, the
				// entry is reported as an add with no parent.
				if (!renameByOldPath.isCopy()) {
					if (statusType == DELETED) {
						// deletions of renamed files are skipped
						return;
					}
					if (parentRevMode != thisRevMode) {
						// treat it like an add
						statusType = ADDED;
						parentCommitId = null;
					} else {
						// When the modes match, the case is only logged and the entry keeps its
						// status.
						log.warn("Strange renamed detected " +
								"(path=" + path + ";" +
								"statusType=" + statusType + ";" +
								"parentRevMode=" + parentRevMode + ";" +
								"thisRevMode=" + thisRevMode + ";" +
								"renameByOldPath=" + renameByOldPath + ";" +
								"renameInformation=" + renameByNewPath + ")");
					}
				}
			}
			if (renameByNewPath != null) {
				log.debug("   rename by new path: " + renameByNewPath);
				// A target-side match overrides any earlier status, including an add set above,
				// and its RenameInfo goes into the entry.
				statusType = renameByNewPath.isCopy() ? COPIED : RENAMED;
			}
		} else {
			if (!reportUnchangedFiles)
				return;
		}
		// write file system mode
		final EntryType fileMode = EntryType.fromFileMode(treeWalk.getFileMode(thisRevNum));
		final DiffEntry2 diffEntry = new DiffEntry2(
				parentCommitId,
				thisCommitId,
				path,
				treeWalk.getRawPath(),
				fileMode,
				statusType,
				renameByNewPath
		);
		consumer.accept(diffEntry);
	}
}
