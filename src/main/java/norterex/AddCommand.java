/*
 * Stages files through git: files that exist on disk go through "add", and, when requested, files
 * missing from disk go through "rm". The given files are first mapped to repository files and
 * split by whether they exist. Each non-empty group then runs in batches with its own slice of the
 * overall progress.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AddCommand extends GitPathOperation {

    public AddCommand(@NotNull final RepositoryFileMapper fileMapper,
                      @NotNull final GitExecutable executable) {
        super(fileMapper, executable);
    }

    public void stageFiles(final List files,
                           final boolean includeIgnored,
                           final boolean removeNonExistent,
                           @NotNull final OutputListener listener,
                           final Flags flags) {
        final List existingFiles = new ArrayList();
        final List missingFiles = new ArrayList();

        final List repositoryFiles = toRepositoryFiles(files);

        // Counts the non-empty groups, so it is 0, 1 or 2. For example, two existing files and one
        // missing file give 2 stages: add gets slice 0 of 2 and rm gets slice 1 of 2.
        int expectedStages = 0;
        for (Iterator iterator = repositoryFiles.iterator(); iterator.hasNext(); ) {
            final File file = (File) iterator.next();
            if (!FileTypes.exists(file, getSettings())) {
                // When removeNonExistent is false, missing files are dropped silently and no "rm"
                // runs.
                if (removeNonExistent) {
                    missingFiles.add(file);
                }
            } else {
                existingFiles.add(file);
            }
        }
        if (existingFiles.size() > 0) {
            expectedStages++;
        }
        if (missingFiles.size() > 0) {
            expectedStages++;
        }

        int stage = 0;
        if (existingFiles.size() > 0) {
            final List args = new ArrayList();
            // Force also adds ignored files; without it, new and changed files are staged, ignored
            // ones are not.
            if (includeIgnored) {
                args.add("--force");
            }
            // stage++ passes 0 and then advances, so rm below gets the next slice. If only missing
            // files exist, rm gets slice 0 of 1.
            runInBatches(
                    "add",
                    existingFiles,
                    args,
                    listener,
                    ProgressRange.of(flags, stage++, expectedStages)
            );
        }
        if (missingFiles.size() > 0) {
            runInBatches(
                    "rm",
                    missingFiles,
                    null,
                    listener,
                    ProgressRange.of(flags, stage, expectedStages)
            );
        }
    }
}
