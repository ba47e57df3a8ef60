/*
 * Builds tag and tag --remove argument lists and runs them through the inherited run, with no way
 * for the caller to cancel. Creation always pins the tag to an explicit commit hash and may add
 * local and force flags; deletion names only the tag and an optional local flag. In both lists the
 * options come before the tag name.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Creates and removes tags through the tag command.
 */
public final class HgTagCommand extends FileListOperation {

    /**
     * Creates an instance.
     *
     * @param workingDirectory
     *      the directory where the operation is done relative to
     */
    public HgTagCommand(@NotNull RepositoryFileMapper parent, @NotNull CommandExecutor2 executor, @NotNull File workingDirectory) {
        super(parent, executor, workingDirectory);
    }

    /**
     * Creates a tag.
     */
    public void createTag(@NotNull HgRefName tag, @NotNull RevisionId commit, boolean localTag,
            boolean forceFlag, @NotNull OutputListener listener, @NotNull Flags status) throws ProcessException {

        // For a local, forced tag v1 on commit abc the arguments are -r abc -l -f v1.
        List<String> parameters = new ArrayList<String>();
        // The revision is passed explicitly, so the tag never silently lands on the working
        // directory parent.
        parameters.add("-r");
        parameters.add(commit.getSha());

        if (localTag)
            parameters.add("-l");

        if (forceFlag)
            parameters.add("-f");

        // The tag name must be the last argument, after all options.
        parameters.add(tag.getName());

        // CancelToken.NONE means a started tag command runs to its end.
        run("tag", parameters, listener, CancelToken.NONE);
    }

    /**
     * Deletes a tag.
     */
    public void deleteTag(@NotNull HgRefName tag, boolean localTag, @NotNull OutputListener listener) throws ProcessException {

        List<String> parameters = new ArrayList<String>();
        // Removing a local tag needs the same local flag that was used to create it.
        parameters.add("--remove");

        // The long form is used here and the short form -l in createTag; Mercurial reads both as
        // the same local option.
        if (localTag)
            parameters.add("--local");

        parameters.add(tag.getName());

        run("tag", parameters, listener, CancelToken.NONE);
    }

}
