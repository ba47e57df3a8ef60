/*
 * One action and two companion actions, all ending in show: it reads the text of each side, builds
 * a unified diff with JGit's histogram algorithm and opens it read-only in a new window of its
 * own. HEAD is read from the repository and decoded as UTF-8, while the index and working-tree
 * texts come from the model's documents. A failure while reading or formatting is logged and its
 * message is shown in place of the diff, so the window opens either way.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.jgit.diff.DiffAlgorithm;
import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.jgit.diff.EditList;
import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.diff.RawTextComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.custom.StyledTextContent;
import org.jetbrains.annotations.NotNull;

/**
 * The index editor's diff actions: Diff shows the changes of the edited file from HEAD to the
 * working tree, its left action those from HEAD to the index and its right action those from the
 * index to the working tree, each as a unified diff in a window of its own. The index and
 * working-tree sides are the editor's texts, unsaved edits included.
 */
final class DiffCommands extends ActionItem {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.indexEditor");

  /**
   * Each side's label goes into the window title and into the diff's file headers.
   */
  private enum Side {
    HEAD("HEAD"), INDEX("Index"), WORKING_TREE("Working Tree");

    final String label;

    Side(String label) {
      this.label = label;
    }
  }

  @NotNull
  private final RepositoryModel model;
  @NotNull
  private final LocalRepository repository;
  @NotNull
  private final ActionContext context;
  @NotNull
  private final ActionItem leftAction;
  @NotNull
  private final ActionItem rightAction;

  DiffCommands(@NotNull RepositoryModel model, @NotNull LocalRepository repository, @NotNull ActionContext context) {
    super("Diff");
    this.model = model;
    this.repository = repository;
    this.context = context;
    // The companions are inner classes, so they use this object's model, repository and context.
    this.leftAction = new PairAction("Diff Left", Side.HEAD, Side.INDEX);
    this.rightAction = new PairAction("Diff Right", Side.INDEX, Side.WORKING_TREE);
  }

  /**
   * HEAD against the index.
   */
  @NotNull
  public ActionItem getLeftAction() {
    return leftAction;
  }

  /**
   * The index against the working tree.
   */
  @NotNull
  public ActionItem getRightAction() {
    return rightAction;
  }

  @Override
  protected void execute() {
    show(Side.HEAD, Side.WORKING_TREE);
  }

  private void show(@NotNull Side from, @NotNull Side to) {
    // Example: HEAD against Index for a file named Main.java gives the title "HEAD - Index:
    // Main.java".
    final String title = from.label + " - " + to.label + ": " + model.getPath().getName();
    String diff;
    try {
      diff = formatDiff(read(from), read(to), from, to);
    }
    catch (IOException | ProcessException e) {
      LOG.error("Comparing " + from.label + " with " + to.label + " of " + model.getPath() + " failed.", e);
      // The error message takes the place of the diff in the window.
      diff = e.getMessage();
    }
    // A new window owned by the context's shell opens on every call, so each press opens another
    // one.
    final Shell shell = new Shell(context.getShell(), SWT.SHELL_TRIM);
    shell.setText(title);
    shell.setLayout(new FillLayout());
    final StyledText text = new StyledText(shell, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.READ_ONLY);
    text.setText(diff);
    shell.setSize(700, 500);
    shell.open();
  }

  @NotNull
  private String read(@NotNull Side side) throws IOException, ProcessException {
    switch (side) {
      case INDEX:
        return getText(model.getIndexDocument());
      case WORKING_TREE:
        return getText(model.getWorkingTreeDocument());
      // HEAD is the only side left, read from the repository rather than from an editor document.
      default:
        final GitFileAccess access = repository.createFileAccess();
        // A file added since HEAD has no HEAD side.
        if (!access.hasFile(model.getPath(), IndexOrRevision.HEAD)) {
          return "";
        }
        try (InputStream in = access.openStream(model.getPath(), IndexOrRevision.HEAD)) {
          final ByteArrayOutputStream out = new ByteArrayOutputStream();
          // Copies the stream in 8 KB chunks until read returns -1; the try closes the stream.
          final byte[] buffer = new byte[8192];
          for (int read = in.read(buffer); read >= 0; read = in.read(buffer)) {
            out.write(buffer, 0, read);
          }
          // The bytes are decoded as UTF-8, whatever encoding the file has.
          return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
  }

  @NotNull
  private static String getText(@NotNull StyledTextContent document) {
    // Takes the document's whole text, unsaved edits included.
    return document.getTextRange(0, document.getCharCount());
  }

  @NotNull
  private String formatDiff(@NotNull String fromText, @NotNull String toText, @NotNull Side from, @NotNull Side to) throws IOException {
    final RawText a = new RawText(fromText.getBytes(StandardCharsets.UTF_8));
    final RawText b = new RawText(toText.getBytes(StandardCharsets.UTF_8));
    // The default comparator counts any whitespace change as a change.
    final EditList edits = DiffAlgorithm.getAlgorithm(DiffAlgorithm.SupportedAlgorithm.HISTOGRAM).diff(RawTextComparator.DEFAULT, a, b);
    // Identical texts skip the formatter and show a short notice instead.
    if (edits.isEmpty()) {
      return "No changes.";
    }
    final String path = model.getPath().toString();
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The file headers are written here with the side labels, because formatting an edit list only
    // writes the hunks.
    out.write(("--- " + from.label + ": " + path + "\n+++ " + to.label + ": " + path + "\n").getBytes(StandardCharsets.UTF_8));
    final DiffFormatter formatter = new DiffFormatter(out);
    formatter.format(edits, a, b);
    // Flushing makes sure all formatted output has reached the byte stream before it is decoded.
    formatter.flush();
    return new String(out.toByteArray(), StandardCharsets.UTF_8);
  }

  /**
   * Shows the diff of one pair of sides.
   */
  private final class PairAction extends ActionItem {
    @NotNull
    private final Side from;
    @NotNull
    private final Side to;

    PairAction(@NotNull String text, @NotNull Side from, @NotNull Side to) {
      super(text);
      this.from = from;
      this.to = to;
    }

    @Override
    protected void execute() {
      show(from, to);
    }
  }
}
