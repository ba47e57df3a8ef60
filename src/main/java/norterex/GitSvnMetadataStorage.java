/*
 * Keeps Subversion revision metadata in commit messages and in a per-ref log file mapping
 * revisions to commits in ascending revision order. createCommit embeds the metadata in the
 * message and createTag stores a revision record in the log. findCommit parses a message back and
 * accepts it only when the log, read through listRanges, holds the same commit under that
 * revision. Log records are reached by index with seek, and both insertion and range lookup rely
 * on binarySearch over the ordered revisions.
 */
package norterex;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import lombok.SneakyThrows;
import org.eclipse.jgit.lib.CommitBuilder;
import org.jetbrains.annotations.NotNull;

public class GitSvnMetadataStorage implements CommitRewriter {
    private EolConverter context;

    public GitSvnMetadataStorage(@NotNull EolConverter parent) {
        setContext(parent);
    }

    @Override
    public CommitMetadata findCommit(@NotNull Commit commit) throws NorteRexException {
        if (context == null) {
            return null;
        }
        CommitMetadata gitSvnMetaData = null;

        // A message without metadata or one that fails to parse ends in null rather than an
        // exception, since the parse error is caught below.
        final String parsedCommitMessage = getContext().readCommit(commit).getFullMessage();
        if (parsedCommitMessage != null) {
            try {
                gitSvnMetaData = MetadataFormat.INSTANCE.parse(parsedCommitMessage);
            } catch (ConfigFormatException e) {
            }
        }

        if (gitSvnMetaData == null) {
            return null;
        }

        // verify the metadata against the stored revision-commit record
        if (!matchesCommit(gitSvnMetaData, commit)) {
            return null;
        }
        return gitSvnMetaData;
    }

    @NotNull
    @Override
    public Commit createCommit(@NotNull CommitBuilder builder, String emailAddress, @NotNull CommitMetadata entry) {
        // The metadata and email address are rendered into the message text, which replaces any
        // message on the builder, before the commit is made through the context.
        final String commitMessage = MetadataFormat.INSTANCE.format(emailAddress, entry);
        builder.setMessage(commitMessage);
        return getContext().commit(builder);
    }

    @Override
    public void storeCommit(@NotNull Commit commit, @NotNull CommitMetadata metadata) {
        SvnLog.fail("GsGitSvnMetadataStorage should never be used in fetchback-less mode");
    }

    @Override
    public SvnRevisionMapEntry createTag(String ref, @NotNull String branchPath, long revision, @NotNull Commit commit) {
        // The log file is opened for write at the found index, and the record written there
        // replaces the one at that position when it holds the same revision; otherwise the later
        // records are first moved up by one.
        final File logFile = storageFile(ref, branchPath);
        final CommitLog storage = CommitLog.openForWrite(logFile);
        try {
            long insertAt;
            long storeLast = readLastIndex(storage);
            final long storeSize = storage.size();
            // readLastIndex gives -1 for an empty log, so the first record goes to index 0; a
            // revision above the last stored one is appended too, keeping the log ascending.
            if (storeLast < 0 || storeLast < revision) {
                // store empty or new revision above the last record: append
                insertAt = storeSize;
            } else {
                // insert at the position of the revision found by the search
                insertAt = binarySearch(storage, revision, 0, storeSize - 1, false);
                storage.seek(insertAt);
                if (storage.readRevision() != revision) {
                    // revision not stored yet: move the records from insertAt up by one
                    for (long i = storeSize - 1; i >= insertAt; i--) {
                        // Shifting runs from the last record downward so each slot is copied
                        // onward before it is overwritten.
                        storage.seek(i);
                        final long movedRevision = storage.readRevision();
                        final Commit movedCommit = storage.readCommit();
                        storage.seek(i + 1);
                        storage.writeRevision(movedRevision);
                        storage.writeCommit(movedCommit);
                    }
                }
            }
            // A record with the same revision is overwritten in place, so storing a revision twice
            // keeps one record pointing at the newer commit.
            storage.seek(insertAt);
            storage.writeRevision(revision);
            storage.writeCommit(commit);
        } finally {
            storage.close();
        }
        return new SvnRevisionMapEntry(branchPath, revision, commit);
    }

    @NotNull
    @Override
    public List listRanges(String ref, @NotNull String branchPath, @NotNull Range range) {
        List result = new LinkedList();

        final File logFile = storageFile(ref, branchPath);
        // An absent or empty log gives an empty list, not an error.
        if (!logFile.exists()) {
            return result;
        }

        final CommitLog storage = CommitLog.open(logFile);
        try {
            final long storeSize = storage.size();
            if (storeSize == 0) {
                return result;
            }

            long fromRevision;
            if ((fromRevision = range.getStartValue()) == Long.MAX_VALUE) {
                // unlimited range, start from most recent
                fromRevision = readLastIndex(storage);
            } else if (range.getStartType() == RangeBoundType.EXCLUDING) {
                // An excluding start moves one revision inward in the direction of travel: start 5
                // becomes 6 going forward and 4 when reversed.
                fromRevision = (range.isReversed()) ? fromRevision - 1 : fromRevision + 1;
            }

            long toRevision;
            if ((toRevision = range.getEndValue()) == Long.MAX_VALUE) {
                readLastIndex(storage);
            } else if (range.getEndType() == RangeBoundType.EXCLUDING) {
                // An excluding end likewise moves inward: end 10 becomes 9 going forward and 11
                // when reversed.
                toRevision = (range.isReversed()) ? toRevision + 1 : toRevision - 1;
            }

            // The start revision need not be stored; passing the reversed flag as overshot starts
            // a forward walk at the next higher record and a reversed one at the next lower. For
            // revisions 3, 5, 9 and start 6, forward gives index 2 and reversed index 1.
            long searchRecord = binarySearch(storage, fromRevision, 0, storeSize - 1, range.isReversed());

            // The search can end at -1 or at the log size when no record lies on the start side,
            // leaving nothing to list.
            if (searchRecord < 0 || searchRecord >= storeSize) {
                return result;
            }

            storage.seek(searchRecord);

            // Collection stops at the limit, at the first revision outside the range, or when the
            // walk runs off either end of the log.
            for (long maxResults = range.getLimit(); result.size() < maxResults; ) {

                long revision = storage.readRevision();
                final Commit commit = storage.readCommit();
                if (!range.contains(revision)) {
                    break;
                }

                final SvnRevisionMapEntry entry = new SvnRevisionMapEntry(branchPath, revision, commit);
                result.add(entry);

                // Going backward needs an explicit seek to the previous record, while going
                // forward only advances the index and reads on from where the last record ended.
                if (range.isReversed()) {
                    searchRecord--;
                    if ((searchRecord < 0)) {
                        break;
                    }
                    storage.seek(searchRecord);
                } else {
                    searchRecord++;
                    if ((searchRecord >= storeSize)) {
                        break;
                    }
                }
            }
        } finally {
            storage.close();
        }

        return result;
    }

    @Override
    public void deleteRef(String ref, @NotNull String branchPath) {
        final File logFile = storageFile(ref, branchPath);
        // Removes the whole log file for this ref and branch path.
        SvnFileUtils.deleteFile(logFile);
    }

    protected EolConverter getContext() {
        return context;
    }

    private void setContext(EolConverter context) {
        this.context = context;
    }

    private String refKey(String name) {
        return BranchName.of(name).getRefName().getFullName();
    }

    @SneakyThrows
    private boolean matchesCommit(@NotNull CommitMetadata metaData, Commit expectedCommit) {
        // Only commits for which the context holds a result record can match; the record's head
        // supplies the ref used to locate the log.
        final CommitResult resultRecord = context.findCommitResult(metaData);
        if (resultRecord == null) {
            // non-stored commit
            return false;
        }
        final BranchName expectedRef = resultRecord.getHead();
        final long revision = metaData.getRevision();
        // An inclusive single-revision range with limit 1 fetches at most the one record for
        // exactly this revision.
        Range range =
                new Range(
                        revision, RangeBoundType.INCLUDING,
                        revision, RangeBoundType.INCLUDING,
                        1);
        List ranges =
                listRanges(metaData.getBranchPath(), expectedRef.getRefName().getFullName(), range);
        if (ranges.size() == 0) {
            return false;
        }
        final SvnRevisionMapEntry gotEntry = (SvnRevisionMapEntry) ranges.get(0);
        // Both revision and commit must match, so a message copied into an unrelated commit is
        // rejected.
        return gotEntry.getIndex() == revision
                && gotEntry.getCommit().equals(expectedCommit);
    }

    /**
     * Returns the revision of the last record, the highest in an ascending log, or -1 when the log
     * is empty.
     */
    private long readLastIndex(CommitLog storage) {
        final long storeSize = storage.size();
        if (storeSize > 0) {
            storage.seek(storeSize - 1);
            return storage.readRevision();
        }
        return -1;
    }

    /**
     * @param overshot if key is not found, return low index (or high if overshot is true)
     */
    private long binarySearch(final CommitLog storage, final long key, long low, long high, boolean overshot) {
        while (low <= high) {
            final long mid = low + (high - low) / 2;
            storage.seek(mid);
            final long midVal = storage.readRevision();
            if (midVal == key) {
                return mid;
            } else if (midVal < key) {
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        // On a miss low ends one past high: low is the first record above the key and high the
        // last below it, either of which may lie outside the log.
        return overshot ? high : low;
    }

    @NotNull
    private File storageFile(final String ref, @NotNull final String branchPath) {
        final FileLocator config = getContext().getFileLocator();
        final String key = refKey(branchPath);
        File result;
        if (ref != null) {
            result = config.resolve(key, ref);
        } else {
            result = config.resolve(key);
        }
        validateFile(result, key);
        return SvnLog.nonNull(result);
    }

    @SneakyThrows
    private void validateFile(final File logAccess, @NotNull final String ref) {
        // A null location becomes a NorteRexException naming the ref key, thrown without a throws
        // clause through SneakyThrows.
        if (logAccess == null) {
            throw new NorteRexException("Unable to access to revision-commit matching file for ref \"" + ref + "\"");
        }
    }
}
