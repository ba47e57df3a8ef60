/*
 * Handles the actions on repository files: comparing two sides, opening a conflicted file for
 * solving, opening a file with an external tool, and running a tool whose output goes to a
 * listener. Each entry point either runs an external tool at once and returns null, or returns an
 * ActionHandler. That handler (FileCompareAction, ConflictSolveAction, WrappedAction or
 * NoToolAction) reads this object's package-private fields later, when it builds its window.
 * Subclasses decide how a source is attached to a compare side, how a conflict action is made, and
 * which environment processes get. Content that can be saved is wrapped in TrackingSource, so each
 * write reports a modified file to the shared change notifier.
 */
package norterex;

import com.miratra.core.gui.DialogFactory;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.eclipse.jgit.merge.MergeResult;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractFileActions implements CompareViewProvider, CompareViewFactory, FileOpener, DiffService {

  // Attributes

  final ConflictPolicy workspace;

  /**
   * Handed to each TrackingSource built here, so saves from compare and conflict views dispatch
   * MODIFIED events.
   */
  private final ChangeNotifier changeSink;

  final EventSink compareContext;

  /**
   * Every getRevision call is delegated here, including those made while building conflict inputs
   * and tool arguments.
   */
  private final RevisionProvider revisionProvider;
  final SettingsAdapter settingsAdapter;
  final ActionPair displaySettings;
  final ActionsProvider diffOptions;

  private final ConflictSolverSettings mergeTools;
  final TextViewSettings settings;

  final ActionContext owner;

  /**
   * Picks the compare tool spec from the relative name passed to createComparison.
   */
  private final ToolFinder toolFinder;

  /**
   * Supplies both the tool lookup for openFile and the mode whose variables and environment spec
   * tools run with.
   */
  private final ToolSettings externalTools;

  final DiffOptions viewSettings;

  /**
   * Receives the three conflict files with their formats before an in-app merge, and is passed on
   * to the compare windows.
   */
  final ResultSink resultSink;

  final ServiceProvider windowProvider;

  /**
   * Every parameter except revisionProvider is marked non-null; settingsStore is not stored
   * itself, only wrapped.
   */
  protected AbstractFileActions(@NotNull ActionsProvider diffOptions, @NotNull ActionPair displaySettings, @NotNull ConflictPolicy workspace, @NotNull EventSink compareContext, @NotNull ChangeNotifier changeSink, @NotNull ActionContext owner, RevisionProvider revisionProvider, @NotNull ResultSink resultSink, @NotNull ToolFinder toolFinder, @NotNull ConflictSolverSettings mergeTools, @NotNull ToolSettings externalTools, @NotNull DiffOptions viewSettings, @NotNull SettingsStore settingsStore, @NotNull ServiceProvider windowProvider, @NotNull TextViewSettings settingsX) {
    this.diffOptions = diffOptions;
    this.workspace = workspace;
    this.toolFinder = toolFinder;
    this.mergeTools = mergeTools;
    this.externalTools = externalTools;
    this.viewSettings = viewSettings;
    this.windowProvider = windowProvider;
    this.displaySettings = displaySettings;
    this.compareContext = compareContext;
    this.changeSink = changeSink;
    this.revisionProvider = revisionProvider;
    this.owner = owner;
    this.resultSink = resultSink;
    this.settings = settingsX;
    // The adapter is what ConflictSolveAction passes to its view, both as a whole and for its view
    // settings.
    this.settingsAdapter = new SettingsAdapter(settingsStore);
  }

  // Interfaces


  // For RevisionProvider:
  @Override
  public final @NotNull Revision2 getRevision(@NotNull RepositoryFile entry, boolean swapDefault) {
    // Final, so subclasses cannot change which provider answers.
    return revisionProvider.getRevision(entry, swapDefault);
  }


  // For CompareViewFactory:
  @Override
  public final @Nullable ActionHandler createComparison(@NotNull CompareSide left, @NotNull CompareSide right, @NotNull String relName, boolean swapDefault, @NotNull ActionContext window) {
    // Three outcomes: a compare-type tool gets both files in one run, an edit-type tool is
    // launched once per file, and anything else returns an in-app FileCompareAction; the external
    // paths run immediately and end with null.
    final ExternalToolSpec spec = toolFinder.findSpec(relName);

    // Equal contents stop here with null unless the user confirms, so no tool is launched for
    // them.
    if (!shouldOpenCompare(left, right, swapDefault, window))
      return null;

    if (spec.isCompare()) {
      final String title1 = left.getOptions().getLabel();
      final String title2 = right.getOptions().getLabel();
      final File file1 = left.getFile();
      final File file2 = right.getFile();
      // Titles come from each side's option label and the names from the files themselves.
      ExternalToolSpec.createRun(spec, file1, title1, file1.getName(), file2, title2, file2.getName(), settings.getConfig(), window).run();
    } else if (spec.isEdit()) {
      // An edit tool takes one file per run, so left and right start as two separate runs, left
      // first.
      ExternalToolSpec.createRun(spec, left.getFile(), settings.getConfig(), window).run();
      ExternalToolSpec.createRun(spec, right.getFile(), settings.getConfig(), window).run();
    } else {
      final DialogFactory filterView = windowProvider.getFilterView();
      // Wrapping the sides lets a save made in the compare view report the file as modified.
      final CompareSide left2 = withChangeSink(left, changeSink);
      final CompareSide right2 = withChangeSink(right, changeSink);
      return new FileCompareAction(this, left2, right2, filterView, relName);
    }

    // Reached only after an external tool has already been started.
    return null;
  }

  /**
   * Must return a side that carries the given source; withChangeSink uses it to put a
   * TrackingSource in place of the side's content.
   */
  protected abstract @NotNull CompareSide attachSource(@NotNull CompareSide compareSide, @NotNull ContentSource contentSource);

  // Returns false if both contents are equal and the compare should not be opened anyway.
  private static boolean shouldOpenCompare(@NotNull CompareSide left, @NotNull CompareSide right, boolean swapDefault, @NotNull ActionContext window) {
    final InputStreamSupplier leftTrap1 = left.getSnapshot();
    final InputStreamSupplier rightTrap2 = right.getSnapshot();

    // Without a snapshot on either side there is nothing to compare, so the view opens.
    if (leftTrap1 == null || rightTrap2 == null)
      return true;

    // Both streams go through CrLfInputStream, so files differing only in line endings count
    // as equal.
    try (CrLfInputStream leftStream = new CrLfInputStream(leftTrap1.openStream());
         CrLfInputStream rightStream = new CrLfInputStream(rightTrap2.openStream()))
    {
      // On equal contents the flag decides: true returns the user's answer to a confirmation
      // dialog, false returns false with no prompt.
      if (FileUtil.contentsEqual(leftStream, rightStream)) {
        if (swapDefault) {
          return Dialogs.confirm("File Compare", "Both file contents are equal. Should the file compare be opened anyway?", "To see the file contents anyway, click 'Open'.", "Open", false, window);
        } else {
          return false;
        }
      }
    } catch (IOException e) {
      // A read failure is only logged and control falls through to return true, so the compare
      // opens; try-with-resources has already closed both streams.
      LOG.warn("IO/error comparing binary files " + leftTrap1 + " and " + rightTrap2 + ": " + e.getLocalizedMessage());
    }

    return true;
  }


  // For CompareViewProvider:
  @Override
  public final @Nullable ActionHandler createView(RepositoryFile entry, FileCompareInput input, Cache cache, ActionContext action) throws IOException {
    // The merge rule is looked up by the entry's bare file name.
    final FileRule rule = mergeTools.findRule(entry.getName());
    final Revision2 localRevision = getRevision(entry, true);
    final ConflictFiles mergeInput = new ConflictFiles(input.getLocalFile(), input.getLocalName(), input.getRemoteFile(), input.getRemoteName(), input.getTempFile(), input.getTempName(), input.getExtraFile(), getRevision(entry, true), getRevision(entry, true), localRevision, getRevision(entry, true));
    // For a relative path "src/A.java" the title is "[src/A.java] - Conflict Solver", used by both
    // the external tool and the in-app page.
    final String externalTitle = "[" + entry.getRelativePath() + "] - Conflict Solver";

    // Made before branching because both the WrappedAction and the ConflictSolveAction need it.
    final ConflictAction conflictAction = createAction(input.getEntry(), cache);

    // With an external tool, a handler is returned only when the run reports true and the settings
    // ask for the resolve dialog; every other case gives null.
    if (rule.isUseExternal()) {
      if (rule.runExternalTool(mergeInput, localRevision.getLabel(), externalTitle, settings.getConfig(), action) && mergeTools.getShowExternalResolveDialog())
        return new WrappedAction(this, conflictAction);

      return null;
    } else {
      // Left, merged and right files are registered with their formats before the in-app merge
      // runs.
      resultSink.add(mergeInput.getLeftFile(), mergeInput.getLeftFormat());
      resultSink.add(mergeInput.getMergedFile(), mergeInput.getMergedFormat());
      resultSink.add(mergeInput.getRightFile(), mergeInput.getRightFormat());

      // The temp file is the content that gets saved; the TrackingSource wrapper makes each save
      // report the entry as modified.
      final ContentSource content = new WorkingTreeSource(input.getTempFile(), localRevision, localRevision);
      final TrackingSource source = new TrackingSource(content, changeSink, input.getEntry());

      final Pair<MergeResult, ContentRevision> mergeResult = ConflictMerger.merge(mergeInput, true);
      final Revision2 newRevision;
      // The merged revision is used when it has a source; otherwise the page falls back to the
      // local revision.
      if (mergeResult.getSecond().getSource() != null) {
        newRevision = mergeResult.getSecond();
      } else {
        newRevision = localRevision;
      }
      return new ConflictSolveAction(this, conflictAction, externalTitle, mergeResult.getFirst(), mergeInput, source, newRevision);
    }
  }

  protected abstract @NotNull ConflictAction createAction(@NotNull RepositoryFile entry, @NotNull Cache cache);


  // For FileOpener:
  @Override
  public final @Nullable ActionHandler openFile(@NotNull RepositoryFile entry, @NotNull ActionContext action) throws ProcessException {
    // A file missing on disk is an error that names the relative path, not a null result.
    final File file = entry.getFile();
    if (!file.exists())
      throw new ProcessException("File '" + entry.getRelativePath() + "' is not available locally.");

    final String bareName = file.getName();
    // Whether the path is a regular file takes part in the lookup, so a directory and a file with
    // the same name can match different tools.
    final ExternalTool rule = externalTools.findTool(bareName, file.isFile());

    // The returned handler shows the error only when it is run.
    if (rule == null) {
      return new NoToolAction(this, bareName);
    }

    // Filled with path, URI and revision variables, which openWithTool then treats as user values.
    final Map remapped = new HashMap();
    collectPaths(entry, remapped);

    // The tool starts right away, so no handler is returned.
    openWithTool(rule, remapped, action);
    return null;
  }

  @Override
  public void openWithTool(@NotNull ExternalTool config, @NotNull Map userValues, @NotNull ActionContext action) {
    // The target is resolved from the user values alone, before the mode variables are merged, so
    // mode variables cannot supply the path here.
    final File target = resolveFile(userValues);

    try {
      ToolOrder mode = externalTools.getMode();

      // Mode variables go in first and user values second, so a user value wins when both use the
      // same key.
      final Map overrides = new HashMap();
      overrides.putAll(mode.getVariables());
      overrides.putAll(userValues);

      final Map sorted = CollectionSorter.sortKeys(overrides);
      config.getCommand().launch(sorted, getEnvironment(), false, mode.getEnvSpec(), target, settings.getConfig());
    } catch (FileNotFoundException e) {
      final String title = "Open";
      final String message = "'" + config.getCommand().getName() + "' could not be invoked.";
      final String details = e.getMessage();
      Dialogs.showError(title, details != null ? details : message, null, false, action);
    } catch (IOException e) {
      final String title = "Open";
      final String message = "An I/O error has occurred.";
      final String details = e.getMessage();
      Dialogs.showError(title, details != null ? details : message, null, false, action);
    }
  }

  @Override
  public final void runTool(@NotNull ExternalTool rule, @NotNull Map defaults, @NotNull OutputListener listener, @NotNull ActionContext window) {
    try {
      // Same merge order as openWithTool, but here the target is resolved from the merged map, so
      // a mode variable can supply it.
      ToolOrder mode = externalTools.getMode();

      final Map overrides = new HashMap();
      overrides.putAll(mode.getVariables());
      overrides.putAll(defaults);

      File target = resolveFile(overrides);
      final ProcessStreams streams = new ProcessStreams(listener);
      // Passed to the process run below and disposed in the finally block, even when the run
      // throws.
      final HangDetector tether = new HangDetector(null, settings.getConfig(), new BusyShellGuard(window), window);

      // The listener learns the target and the final argument list before the process starts.
      final List args = Arrays.asList(rule.getCommand().checkExecutable(rule.getCommand().getArgs(CollectionSorter.sortKeys(overrides))));
      listener.onStart(target, args);

      final String title = "tool";
      // The base environment comes from the subclass; a mode environment spec, parsed against the
      // process environment, is added on top and replaces any entry with the same name.
      final Map variables = new HashMap();
      variables.putAll(getEnvironment());

      final String envVar = mode.getEnvSpec();
      if (envVar != null) {
        final Pair entry = FileUtil.parseVariable(envVar, System.getenv());
        variables.put(entry.getFirst(), entry.getSecond());
      }

      try {
        // a file's tool runs in the file's directory
        final File directory = target != null && target.isFile() ? target.getParentFile() : target;
        int exitCode = ProcessRunner.run(args, variables, title, directory, streams.getStdout(), streams.getStderr(), streams.getStdin(), tether, null, settings.getConfig());
        if (exitCode != 0) {
          listener.finish();
        }
      } finally {
        tether.dispose();
      }
    } catch (FileNotFoundException e) {
      LOG.error("Command not found", e);
      listener.onStderr("'" + rule.getCommand().getName() + "' could not be invoked.");
    } catch (IOException | TaskException e) {
      final String details = e.getMessage();
      listener.onStderr(details != null ? details : "An I/O error has occurred.");
    }
  }


  // Utilities

  private void collectPaths(@NotNull RepositoryFile entry, Map target) {
    // FILE_PATH and ABSOLUTE_PATH both get the absolute path, so resolveFile finds FILE_PATH
    // first.
    final File file = entry.getFile();
    final String revisionName = getRevision(entry, true).getLabel();
    ExternalTool.FILE_PATH.addArgument(file.getAbsolutePath(), target);
    ExternalTool.ABSOLUTE_PATH.addArgument(file.getAbsolutePath(), target);
    ExternalTool.FILE_URI.addArgument(file.toURI().toASCIIString(), target);
    ExternalTool.REVISION.addArgument(revisionName, target);
  }

  /**
   * A side without content or without an entry is returned unchanged, because the tracking event
   * needs both.
   */
  private CompareSide withChangeSink(CompareSide side, ChangeNotifier sink) {
    final ContentSource source = side.getContent();
    final RepositoryFile myUnit = side.getEntry();
    if (source == null || myUnit == null) {
      return side;
    }
    final ContentSource fileRoster = new TrackingSource(source, sink, myUnit);
    return attachSource(side, fileRoster);
  }


  // Accessing

  // Prefers the explicit file path, else the normalized absolute path.
  private static File resolveFile(Map context) {
    // For a map holding both path keys, the FILE_PATH value is used as given and ABSOLUTE_PATH is
    // ignored.
    final String filePath = (String) context.get(ExternalTool.FILE_PATH.getKey());
    if (filePath != null)
      return new File(filePath);

    final String absPath = (String) context.get(ExternalTool.ABSOLUTE_PATH.getKey());
    if (absPath != null)
      return FileUtil.normalize(new File(absPath));

    // Else the directory of the tool's selection, the repository's where nothing in it is selected.
    final String directory = (String) context.get(ExternalTool.DIRECTORY.getKey());
    // Null means no key is set; callers pass it on as the target file unchanged.
    return directory != null ? new File(directory) : null;
  }

  /**
   * Gives the base variables for runTool and the environment passed to launch in openWithTool.
   */
  protected abstract Map getEnvironment();


  /**
   * Receives the warning from shouldOpenCompare and the error from runTool.
   */
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.compare");

}
