/*
 * Visits status entries. Each full entry is counted in a shared counter and printed as one status
 * line, unless both its working-tree and index states are unchanged. Each plain file entry becomes
 * a File under the base directory and is added to a shared list. The counter array and the list
 * are the ones given to the constructor and are changed in place.
 */
package norterex;

import java.io.File;
import java.io.PrintStream;
import java.util.List;

final class ProjectStatusPrinter extends FileStatusVisitor {
    /**
     * Only element 0 is used; the array belongs to the creator of this visitor, which sees each
     * increment.
     */
    final int[] counter;
    final PrintStream printer;
    final List collectedFiles;
    final File baseDirectory;

    ProjectStatusPrinter(CancelToken cancelToken, int[] counter, PrintStream printer, List collectedFiles, File baseDirectory) {
        super(cancelToken);
        this.counter = counter;
        this.printer = printer;
        this.collectedFiles = collectedFiles;
        this.baseDirectory = baseDirectory;
    }

    @Override
    public void visit(FullStatusEntry entry) {
        if (entry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        // The count is raised before the unchanged check, so it includes entries that are not
        // printed.
        ++this.counter[0];
        StatusSummary summary = entry.getWorkingTreeStatus();
        IndexRecord indexEntry = entry.getIndexStatus();
        // Unchanged entries are counted but not printed.
        if (StatusCode.isUnchanged(summary.getStatusType()) && indexEntry != null && indexEntry.getStatus() == GitFileStatusType.unchanged) {
            return;
        }
        char indexChar;
        char summaryChar = summary.getStatusType().getCode();
        if (indexEntry != null) {
            indexChar = indexEntry.getStatus().getCode();
        } else {
            // With no index record, the index column is left blank.
            indexChar = ' ';
        }

        // Example: working code X, no index record and path a/b give two spaces, X, a space, a
        // blank, three spaces and a/b.
        this.printer.println("  " + summaryChar + ' ' + indexChar + "   " + entry.getPath());
    }

    @Override
    public void visit(FileStatusEntry entry) {
        if (entry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        }
        // The relative path is resolved against the base directory; the File is not checked for
        // existence.
        this.collectedFiles.add(new File(this.baseDirectory, entry.getPath().getRelativePath()));
    }
}
