/*
 * One entry of the tools menu, stored through write and read as named preference values.
 * Placeholders found in the command's argument text decide which selections the tool is offered
 * for: files, a directory, or a pair of revisions. requiresSelection, askForInput and the file
 * pattern filter the actual target in accepts. A tool with neither a label nor an executable acts
 * as a separator. Setters return this so they can be chained after create(). The nullable Boolean
 * flags are stored as strings, so an absent value reads back as null.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Persistable external tool of the tools menu: a label, the command it runs (whose arguments may
 * hold the placeholders below, filled from the selection when the tool runs), the files it is
 * offered for and how it is run.
 */
public final class ExternalTool implements Persistable {

  /** Placeholders that a tool's arguments may hold. */
  public static final NamedItem DIRECTORY = new NamedItem("directory", "Directory");
  public static final NamedItem FILE = new NamedItem("file", "File");
  public static final NamedItem FILE_PATH = new NamedItem("filePath", "File Path");
  public static final NamedItem ABSOLUTE_PATH = new NamedItem("absolutePath", "Absolute File Path");
  public static final NamedItem FILE_URI = new NamedItem("fileUri", "File URI");
  public static final NamedItem FILE_LIST = new NamedItem("fileList", "File List");
  public static final NamedItem SHA = new NamedItem("sha", "Commit ID");
  public static final NamedItem REVISION = new NamedItem("revision", "Revision");
  public static final NamedItem PARENT_REVISION = new NamedItem("parentRevision", "Parent Revision");
  public static final NamedItem REVISION_SCOPE = new NamedItem("revisionScope", "Compared Revisions");
  public static final NamedItem BRANCH = new NamedItem("branch", "Branch");
  public static final NamedItem TARGET_BRANCH = new NamedItem("targetBranch", "Target Branch");
  public static final NamedItem PATCH_FILE = new NamedItem("patchFile", "Patch File");
  public static final NamedItem OPEN_FILE = new NamedItem("openFile", "File to Open");
  public static final NamedItem SAVE_FILE = new NamedItem("saveFile", "File to Save");
  public static final NamedItem SELECT_DIRECTORY = new NamedItem("selectDirectory", "Directory to Select");

  /**
   * getOptionKeys scans this list, so a placeholder constant is only detected if it is listed
   * here.
   */
  private static final List<NamedItem> PLACEHOLDERS = Collections.unmodifiableList(java.util.Arrays.asList(
      DIRECTORY, FILE, FILE_PATH, ABSOLUTE_PATH, FILE_URI, FILE_LIST, SHA, REVISION, PARENT_REVISION,
      REVISION_SCOPE, BRANCH, TARGET_BRANCH, PATCH_FILE, OPEN_FILE, SAVE_FILE, SELECT_DIRECTORY));

  private String label;
  private ToolCommand command;
  private boolean enabled = true;
  private String filePattern;
  private boolean useOwnWindow;
  private boolean requiresSelection = true;
  private boolean askForInput;
  /**
   * New tools refresh after running; read() leaves null, not TRUE, when no entry is stored.
   */
  @Nullable private Boolean refreshAfter = Boolean.TRUE;
  @Nullable private Boolean confirmOnRun;
  @Nullable private String confirmMessage;
  /** TRUE: only for commits, FALSE: only for other revisions (index, working tree), null: any. */
  @Nullable private Boolean revisionFilter;

  /** The placeholders, which tool settings cannot define as their own variables. */
  @NotNull
  public static Collection reservedNames() {
    // Returns the unmodifiable list itself, so callers cannot add names.
    return PLACEHOLDERS;
  }

  @NotNull
  public static ExternalTool create(String label, String executable, String arguments) {
    final ExternalTool tool = new ExternalTool();
    tool.label = label;
    // getCommand() creates the command on first use, so both values go into a fresh ToolCommand.
    tool.getCommand().setExecutable(executable);
    tool.getCommand().setArguments(arguments);
    return tool;
  }

  /** A separator between the groups of the tools menu: no label and no command. */
  @NotNull
  public static ExternalTool separator() {
    final ExternalTool tool = new ExternalTool();
    // Separators need no selection and trigger no refresh; with no label and no command, isTool()
    // is false for them.
    tool.requiresSelection = false;
    tool.refreshAfter = Boolean.FALSE;
    return tool;
  }

  @Nullable
  public String getName() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  /** Created lazily so that callers and write() never see null. */
  @NotNull
  public ToolCommand getCommand() {
    if (command == null) {
      command = new ToolCommand();
    }
    return command;
  }

  public boolean isEnabled() {
    return enabled;
  }

  /** Whether this is a tool rather than a separator, which has no label and no command. */
  public boolean isTool() {
    // && binds tighter than ||, so this reads as: a label, or a command that has an executable;
    // the command field is read directly, so the check does not create one.
    return label != null || command != null && command.getExecutable() != null;
  }

  /** Whether the tool runs on the repository root, with no file selected. */
  public boolean isRepositoryRoot() {
    return !requiresSelection;
  }

  /** Tools opening their own window are started directly; others run as a command. */
  public boolean isBatch() {
    return !useOwnWindow;
  }

  public boolean isConfirmRequired() {
    // askForInput alone forces confirmation, even when confirmOnRun is null or FALSE.
    return Boolean.TRUE.equals(confirmOnRun) || askForInput;
  }

  @Nullable
  public String getConfirmMessage() {
    return confirmMessage;
  }

  @Nullable
  public Boolean getFilter() {
    return revisionFilter;
  }

  /** The keys of the placeholders that the command's arguments hold. */
  @NotNull
  public Set getOptionKeys() {
    final Set<String> keys = new HashSet<String>();
    final String arguments = getCommand().getArguments();
    for (NamedItem item : PLACEHOLDERS) {
      // Detection is a substring test on the whole argument text; null arguments give an empty
      // set.
      if (arguments != null && arguments.contains(item.value())) {
        keys.add(item.getKey());
      }
    }
    return keys;
  }

  /** Whether the tool's arguments name selected files. */
  public boolean hasFiles() {
    final Set keys = getOptionKeys();
    // Any of the five file-style placeholders counts; DIRECTORY is tested separately by
    // hasDirectories.
    return keys.contains(FILE.getKey()) || keys.contains(FILE_PATH.getKey()) || keys.contains(ABSOLUTE_PATH.getKey())
           || keys.contains(FILE_URI.getKey()) || keys.contains(FILE_LIST.getKey());
  }

  /** Whether the tool's arguments name a selected directory. */
  public boolean hasDirectories() {
    return getOptionKeys().contains(DIRECTORY.getKey());
  }

  /** Whether the tool runs on a repository as a whole. */
  public boolean hasRepositories() {
    return isRepositoryRoot();
  }

  /** For a pair of revisions the tool must take the parent revision; for one, it must not. */
  public boolean isApplicable(boolean pair) {
    // Compares two booleans: a pair with the parent-revision placeholder gives true, one revision
    // without it gives true, and the two mixed cases give false.
    return pair == getOptionKeys().contains(PARENT_REVISION.getKey());
  }

  /** Whether the normalized file name is one the tool opens; directories need the directory placeholder. */
  public boolean matches(String name, boolean isFile) {
    // matchesPattern is false when no file pattern is set, so such a tool matches no name here; a
    // directory also needs the directory placeholder.
    return matchesPattern(name) && (isFile || getOptionKeys().contains(DIRECTORY.getKey()));
  }

  /** Whether the tool takes the selected target: one or, with multiple, one of several. */
  public boolean accepts(@Nullable Object target, boolean multiple) {
    if (target == null) {
      // With nothing selected, only tools that run on the repository root apply.
      return !requiresSelection;
    }
    // Only the last path element is tested; e.g. "src\\A.java" gives "A.java". Tools that ask for
    // input are refused for multiple selections.
    final String path = String.valueOf(target).replace('\\', '/');
    // a tool without a file pattern takes any file
    return (filePattern == null || matchesPattern(path.substring(path.lastIndexOf('/') + 1))) && (!multiple || !askForInput);
  }

  private boolean matchesPattern(String name) {
    // PatternMatcher gets the normalized pattern and ',' as separator, so the setting can list
    // several patterns; a new matcher is built on each call.
    return filePattern != null && new PatternMatcher(com.miratra.core.gui.PatternText.normalize(filePattern), ',').matches(name);
  }

  @NotNull
  public ExternalTool setUseOwnWindow(boolean useOwnWindow) {
    this.useOwnWindow = useOwnWindow;
    return this;
  }

  @Nullable
  public String getFilePattern() {
    return filePattern;
  }

  @NotNull
  public ExternalTool setFilePattern(String filePattern) {
    this.filePattern = filePattern;
    return this;
  }

  @NotNull
  public ExternalTool setRefreshAfter(@Nullable Boolean refreshAfter) {
    this.refreshAfter = refreshAfter;
    return this;
  }

  @NotNull
  public ExternalTool setRequiresSelection(boolean requiresSelection) {
    this.requiresSelection = requiresSelection;
    return this;
  }

  @NotNull
  public ExternalTool setConfirmOnRun(@Nullable Boolean confirmOnRun) {
    this.confirmOnRun = confirmOnRun;
    return this;
  }

  @NotNull
  public ExternalTool setAskForInput(boolean askForInput) {
    this.askForInput = askForInput;
    return this;
  }

  @NotNull
  public ExternalTool setConfirmMessage(@Nullable String confirmMessage) {
    this.confirmMessage = confirmMessage;
    return this;
  }

  @Override
  public void write(@NotNull PreferenceWriter writer) throws PreferenceException {
    writer.writeString("label", label);
    // getCommand() ensures a command object is always written, even for a tool whose command was
    // never set.
    writer.writeObject("command", getCommand());
    writer.writeBoolean("enabled", enabled);
    writer.writeString("filePattern", filePattern);
    writer.writeBoolean("useOwnWindow", useOwnWindow);
    writer.writeBoolean("requiresSelection", requiresSelection);
    writer.writeBoolean("askForInput", askForInput);
    // Nullable flags are written as "true" or "false" text, or null, which is the form readFlag
    // parses back.
    writer.writeString("refreshAfter", refreshAfter != null ? refreshAfter.toString() : null);
    writer.writeString("confirmOnRun", confirmOnRun != null ? confirmOnRun.toString() : null);
    writer.writeString("confirmMessage", confirmMessage);
    writer.writeString("revisionFilter", revisionFilter != null ? revisionFilter.toString() : null);
  }

  @Override
  public void read(@NotNull PreferenceReader reader) throws PreferenceException {
    // Keys must match those in write(); missing strings read as null, and missing booleans keep
    // the field's current value.
    label = reader.readString("label", (String)null);
    command = (ToolCommand)reader.readObject("command", (Persistable)null);
    // Reading into a fresh tool keeps enabled and requiresSelection true when their entries are
    // absent.
    enabled = reader.readBoolean("enabled", enabled);
    filePattern = reader.readString("filePattern", (String)null);
    useOwnWindow = reader.readBoolean("useOwnWindow", useOwnWindow);
    requiresSelection = reader.readBoolean("requiresSelection", requiresSelection);
    askForInput = reader.readBoolean("askForInput", askForInput);
    refreshAfter = readFlag(reader, "refreshAfter");
    confirmOnRun = readFlag(reader, "confirmOnRun");
    confirmMessage = reader.readString("confirmMessage", (String)null);
    revisionFilter = readFlag(reader, "revisionFilter");
  }

  @Nullable
  private static Boolean readFlag(@NotNull PreferenceReader reader, @NotNull String name) {
    final String value = reader.readString(name, (String)null);
    // Boolean.valueOf gives TRUE only for "true" in any case, so any other stored text reads as
    // FALSE.
    return value != null ? Boolean.valueOf(value) : null;
  }

  @Override
  public String toString() {
    // Calling getCommand() here creates the command if the tool had none.
    return label + " (" + getCommand().getExecutable() + " " + getCommand().getArguments() + ")";
  }
}
