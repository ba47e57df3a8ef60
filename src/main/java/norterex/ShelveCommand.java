package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A wrapper to access Mercurial shelve commands.
 */
public final class ShelveCommand extends FileListOperation {

    /**
     * Creates an instance.
     */
    public ShelveCommand(RepositoryFileMapper parent, CommandExecutor2 executor, File workingDirectory) {
        super(parent, executor, workingDirectory);
    }

    /**
     * Gets information about the current shelves.
     */
    public List<ShelveInfo> listShelves() {

        List<ShelveInfo> collector = new ArrayList<ShelveInfo>();

        File hg = Repository5.getHgDir(getWorkingDirectory());
        File oldShelves = new File(hg, "shelves");

        // Entries in the older "shelves" directory are listed whole, so every file there becomes a
        // shelve named after the file itself.
        for (File file : FileUtil.listFiles(oldShelves)) {
            collector.add(new ShelveInfo(file.getName(), file, file.lastModified()));
        }

        // only the .patch files are listed, the other shelve files are ignored
        File shelvedDir = getShelvedDir();

        for (File file : FileUtil.listFiles(shelvedDir)) {

            String fileName = file.getName();

            if (fileName.endsWith(".patch")) {

                // Strips the suffix to get the shelve name, e.g. "work.patch" (10 chars) minus 6
                // gives "work".
                int trimmed = fileName.length() - ".patch".length();
                String name = fileName.substring(0, trimmed);

                collector.add(new ShelveInfo(name, file, file.lastModified()));
            }
        }

        return collector;
    }

    /**
     * Shelves the working directory changes.
     *
     * @param name
     *      the name for the shelve
     * @param addRemove
     *      true if untracked and missing files should be added/removed before shelving
     */
    public void shelve(@NotNull String name, boolean addRemove, @NotNull OutputListener listener) throws ProcessException {

        List<String> arguments = new ArrayList<String>();

        // Must come before the name arguments; the order of options is kept as built.
        if (addRemove)
            arguments.add("--addremove");

        arguments.add("--name");
        arguments.add(name);

        run("shelve", arguments, listener, CancelToken.NONE);
    }

    /**
     * Unshelves the working directory changes.
     *
     * @param name
     *      the name of the shelve
     * @param keep
     *      true if the shelve should be kept after the unshelve operation
     */
    public void unshelve(@NotNull String name, boolean keep, @NotNull OutputListener listener) throws ProcessException {

        List<String> arguments = new ArrayList<String>();

        // Forces the internal merge tool so conflicts are written into files instead of opening an
        // interactive merge program.
        arguments.add("--config");
        arguments.add("ui.merge=internal:merge");

        if (keep)
            arguments.add("--keep");

        arguments.add(name);

        run("unshelve", arguments, listener, CancelToken.NONE);
    }

    /**
     * Continues an unshelve operation that encountered conflicts.
     */
    public void continueUnshelve(@NotNull OutputListener listener) throws ProcessException {

        List<String> arguments = new ArrayList<String>();

        arguments.add("--config");
        arguments.add("ui.merge=internal:merge");
        // The shelve is kept when continuing, so resolving conflicts never drops it.
        arguments.add("--keep");
        arguments.add("--continue");

        run("unshelve", arguments, listener, CancelToken.NONE);
    }

    /**
     * Aborts an unshelve operation that encountered conflicts.
     */
    public void abortUnshelve(@NotNull OutputListener listener) throws ProcessException {

        List<String> arguments = new ArrayList<String>();

        arguments.add("--config");
        arguments.add("ui.merge=internal:merge");
        arguments.add("--abort");

        run("unshelve", arguments, listener, CancelToken.NONE);
    }

    /**
     * Drops a shelve.
     *
     * @param name
     *      the non-null name of the shelve to drop
     */
    public void dropShelve(@NotNull String name) throws ProcessException {

        // Each of the shelve's files is deleted independently; a missing file counts as
        // success, and a failed delete still lets the others be tried.
        boolean success = true;
        File shelvedDir = getShelvedDir();

        File filesFile = new File(shelvedDir, name + ".files");
        if (filesFile.isFile())
            success &= filesFile.delete();

        File nodesFile = new File(shelvedDir, name + ".hg");
        if (nodesFile.isFile())
            success &= nodesFile.delete();

        File patchFile = new File(shelvedDir, name + ".patch");
        if (patchFile.isFile())
            success &= patchFile.delete();

        // The shelve's description, which newer Mercurial writes beside the patch and lists by.
        File shelveFile = new File(shelvedDir, name + ".shelve");
        if (shelveFile.isFile())
            success &= shelveFile.delete();

        // Some files may already be gone when this is thrown, so the shelve can be left partly
        // dropped.
        if (!success) {

            String delete = "Could not drop shelve '" + name + "' entirely.";
            String alt = "At least one of the shelve-files in " + shelvedDir + " could not be dropped.";

            throw new ProcessException(delete, alt);
        }
    }

    /**
     * Directory holding the .patch, .hg, .shelve and .files entries of current shelves; dropShelve relies
     * on this layout.
     */
    private File getShelvedDir() {

        File hg = Repository5.getHgDir(getWorkingDirectory());

        return new File(hg, "shelved");
    }

}
