/*
 * Records which external tool, if any, shows a compare, and builds the Runnables that start it.
 * The constructor turns off both flags when there is no tool, so callers can rely on isCompare and
 * isEdit alone. The public createRun methods fill an argument map from the NamedItem options,
 * either both files with their titles and names or a single file, and pass it to the private
 * createRun. That method fixes the working directory and wraps the tool call, so the tool runs
 * only when the Runnable is run.
 */
package norterex;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How the files of a compare are shown: by the built-in compare, by an external compare tool that
 * gets both files, or by an external editor that gets one file at a time. The tool's command line
 * names the files by placeholders, ${leftFile} or ${file} for example.
 */
public final class ExternalToolSpec {

  private static final NamedItem leftTitleOption = new NamedItem("leftTitle", "Left title");
  private static final NamedItem leftNameOption = new NamedItem("leftName", "Left file name");
  private static final NamedItem rightTitleOption = new NamedItem("rightTitle", "Right title");
  private static final NamedItem rightNameOption = new NamedItem("rightName", "Right file name");

  private final boolean compare;
  private final boolean edit;
  @Nullable
  private final ToolCommand tool;

  /**
   * @param tool the external tool; without one the built-in compare is used
   */
  public ExternalToolSpec(boolean compare, boolean edit, @Nullable ToolCommand tool) {
    // Without a tool neither flag can be true, whatever was asked for.
    this.compare = compare && tool != null;
    this.edit = edit && tool != null;
    this.tool = tool;
  }

  /** Whether an external tool compares both files. */
  public boolean isCompare() {
    return compare;
  }

  /** Whether an external editor opens each file. */
  public boolean isEdit() {
    return edit;
  }

  /** Runs the compare tool on both files, each with its title and its file name. */
  @NotNull
  public static Runnable createRun(@NotNull ExternalToolSpec spec, @NotNull File leftFile, @NotNull String leftTitle, @NotNull String leftName,
                                   @NotNull File rightFile, @NotNull String rightTitle, @NotNull String rightName,
                                   @NotNull Config2 config, @NotNull ActionContext context) {
    // Raw map that each option's addArgument fills; NamedItem decides the keys.
    final Map arguments = new HashMap();
    FileRule.leftFileOption.addArgument(leftFile.getAbsolutePath(), arguments);
    leftTitleOption.addArgument(leftTitle, arguments);
    leftNameOption.addArgument(leftName, arguments);
    FileRule.rightFileOption.addArgument(rightFile.getAbsolutePath(), arguments);
    rightTitleOption.addArgument(rightTitle, arguments);
    rightNameOption.addArgument(rightName, arguments);
    return createRun(spec, arguments, leftFile, config, context);
  }

  /** Runs the editor on the file. */
  @NotNull
  public static Runnable createRun(@NotNull ExternalToolSpec spec, @NotNull File file, @NotNull Config2 config, @NotNull ActionContext context) {
    final Map arguments = new HashMap();
    ExternalTool.FILE.addArgument(file.getAbsolutePath(), arguments);
    return createRun(spec, arguments, file, config, context);
  }

  @NotNull
  private static Runnable createRun(@NotNull ExternalToolSpec spec, @NotNull Map arguments, @NotNull File file, @NotNull Config2 config, @NotNull ActionContext context) {
    final ToolCommand tool = spec.tool;
    // A spec without a tool fails here, when the Runnable is built, not later when it runs.
    if (tool == null) {
      throw new IllegalStateException("No external tool is configured.");
    }
    // The tool starts in the directory of the (left) file.
    final File directory = file.getAbsoluteFile().getParentFile();
    // A file whose absolute path has no parent leaves baseDir null.
    final String baseDir = directory != null ? directory.getAbsolutePath() : null;
    // The lambda captures tool, arguments and baseDir, so the Runnable can be run more than once
    // with the same input.
    return () -> tool.execute(CollectionSorter.copyMap(arguments), false, baseDir, null, null, context, config);
  }
}
