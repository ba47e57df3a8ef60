/*
 * Decides whether an external tool can run on the current selection, builds its arguments, and
 * hands the run to a task runner. setSelection and setBranch store the selection, and isEnabled
 * and execute read those fields by precedence: a single item, then a multi-item selection, then a
 * selected file, then a fallback repository. execute fills two maps, one passed to the tool and
 * one used only for the confirmation text, and then runs at once or after a confirm dialog.
 * prepareArguments runs later from the registered task, adds dialog choices and the file-list file
 * to the same map, and returns false to stop the run when a dialog yields nothing.
 */
package norterex;

import com.miratra.core.gui.SwtThreads;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

public final class ExternalToolAction
  extends ActionItem
{
  private static final Logger2 logger = LoggerFactory.getLogger("norterex.tool");
  
  /**
   * The last file or directory picked in the open, save and directory dialogs. These are shared by
   * every instance, written by the dialog callbacks, and used as the starting location of the next
   * dialog.
   */
  static File openFile;
  static File saveFile;
  static File directory;
  
  final ExternalTool tool;
  private final Cache taskRunner;
  final FileOpener resultHandler;
  final ActionContext owner;
  /**
   * The tool's option keys, read once in the constructor; isOptionEnabled tests membership in this
   * set.
   */
  private final Set toolOptions;
  private ConfigurableItem singleItem;
  private Repository4 singleFallback;
  private Collection selectedItems;
  /**
   * The resolved parent shared by every selected item, or null when the parents differ or any item
   * has none.
   */
  private ResolvedItem2 commonParent;
  private TextResult primarySelection;
  private TextResult secondarySelection;
  private File selectedFile;
  private String branch;
  
  public ExternalToolAction(ExternalTool tool,
    Cache taskRunner,
    FileOpener resultHandler,
    ActionContext owner)
  {
    this.tool = tool;
    this.taskRunner = taskRunner;
    this.resultHandler = resultHandler;
    this.owner = owner;
    this.toolOptions = tool.getOptionKeys();
    // Nothing is selected until the first setSelection.
    this.selectedItems = Collections.emptyList();
  }
  
  @Override
  protected boolean isEnabled()
  {
    if (!super.isEnabled())
    {
      return false;
    }
    
    // File placeholders need exactly one file the tool accepts. The second argument to accepts is
    // false for the single item and true for a one-element selection. With neither of these, only
    // a fallback repository keeps the action enabled.
    if (isOptionEnabled(ExternalTool.FILE_PATH) || isOptionEnabled(ExternalTool.FILE_URI) || isOptionEnabled(ExternalTool.SHA))
    {
      if (singleItem != null)
      {
        if (!tool.accepts(singleItem.getDescriptor().getFile(), false))
        {
          return false;
        }
      }
      else if (selectedItems.size() == 1)
      {
        if (!tool.accepts(((TimestampedItem) selectedItems.iterator().next()).getDescriptor().getFile(), true))
        {
          return false;
        }
      }
      else if (singleFallback == null)
      {
        return false;
      }
    }
    
    if (isOptionEnabled(ExternalTool.FILE_LIST) && selectedItems.isEmpty() && singleItem == null)
    {
      return false;
    }
    
    // A directory placeholder needs a resolved single item, a shared parent for a multi-selection,
    // or a selected file; the fallback repository does not count here.
    if (isOptionEnabled(ExternalTool.DIRECTORY))
    {
      if (singleItem != null)
      {
        if (singleItem.getResolved() == null)
        {
          return false;
        }
      }
      else if (selectedItems.size() > 0)
      {
        if (commonParent == null)
        {
          return false;
        }
      }
      else if (selectedFile == null)
      {
        return false;
      }
    }
    
    // A second revision is allowed only when the tool also takes a parent revision. The tool's
    // filter narrows the revision kind: TRUE requires every given revision to be a ShaSource,
    // FALSE rejects any ShaSource, and null accepts both.
    if (isOptionEnabled(ExternalTool.REVISION))
    {
      if (primarySelection == null)
      {
        return false;
      }
      
      if (secondarySelection != null && !isOptionEnabled(ExternalTool.PARENT_REVISION))
      {
        return false;
      }
      
      Boolean override = tool.getFilter();
      
      if (Boolean.TRUE.equals(override))
      {
        if (primarySelection == null || !(primarySelection instanceof ShaSource))
        {
          return false;
        }
        
        if (secondarySelection != null && !(secondarySelection instanceof ShaSource))
        {
          return false;
        }
      }
      else if (Boolean.FALSE.equals(override))
      {
        if (primarySelection instanceof ShaSource)
        {
          return false;
        }
        
        if (secondarySelection != null && secondarySelection instanceof ShaSource)
        {
          return false;
        }
      }
    }
    
    // After the option checks pass, any one selection source is enough, and a revision selection
    // alone also qualifies.
    if (singleItem != null && singleItem.getResolved() != null)
    {
      return true;
    }
    
    if (selectedItems.size() > 0)
    {
      return true;
    }
    
    if (primarySelection != null)
    {
      return true;
    }
    
    if (selectedFile != null)
    {
      return true;
    }
    
    if (singleFallback != null)
    {
      return true;
    }
    
    return false;
  }
  
  /**
   * Repeats the isEnabled checks and returns silently when the selection no longer fits, because
   * it may have changed since enablement.
   */
  @Override
  protected void execute()
  {
    final Map arguments = new HashMap();
    final Map displayArguments = new HashMap();
    
    // The directory value comes from the first source present. A single item with no resolved
    // item, or a multi-selection with no common parent, leaves it null without stopping the run.
    File fileValue = null;
    if (singleItem != null)
    {
      ResolvedItem2 resolvedItem = singleItem.getResolved();
      if (resolvedItem != null)
      {
        fileValue = resolvedItem.getFile();
      }
    }
    else if (selectedItems.size() > 0)
    {
      if (commonParent != null)
      {
        fileValue = commonParent.getFile();
      }
    }
    else if (selectedFile != null)
    {
      fileValue = selectedFile;
    }
    else if (singleFallback != null)
    {
      fileValue = singleFallback.getAbsoluteDirectory();
    }
    else
    {
      return;
    }
    
    RepositoryFile entry = null;
    // Mirrors the file checks of isEnabled. For the fallback repository it builds an entry for the
    // repository directory itself, with an empty path.
    if (isOptionEnabled(ExternalTool.FILE_PATH) ||
        isOptionEnabled(ExternalTool.FILE_URI) ||
        isOptionEnabled(ExternalTool.SHA))
    {
      if (singleItem != null)
      {
        if (!tool.accepts(singleItem.getDescriptor().getFile(), false))
        {
          return;
        }
        entry = singleItem.getDescriptor();
      }
      else if (selectedItems.size() == 1)
      {
        TimestampedItem timestampedItem = (TimestampedItem) selectedItems.iterator().next();
        if (!tool.accepts(timestampedItem.getDescriptor().getFile(), true))
        {
          return;
        }
        entry = timestampedItem.getDescriptor();
      }
      else if (singleFallback != null)
      {
        entry = FileEntryImpl.create(singleFallback.getAbsoluteDirectory(), FilePath.EMPTY);
      }
      else
      {
        return;
      }
    }
    
    List fileList = null;
    // Collects the descriptor file of the single item or of each selected item; the list is
    // written to a file only later, in prepareArguments.
    if (isOptionEnabled(ExternalTool.FILE_LIST))
    {
      if (singleItem != null)
      {
        fileList = Collections.singletonList(singleItem.getDescriptor().getFile());
      }
      else if (selectedItems.size() > 0)
      {
        fileList = new ArrayList();
        for (Iterator i = selectedItems.iterator(); i.hasNext();)
        {
          TimestampedItem item = (TimestampedItem) i.next();
          fileList.add(item.getDescriptor().getFile());
        }
      }
      else
      {
        return;
      }
    }
    
    // The three-argument addArgument fills the tool map and the display map together; the revision
    // label comes from the result handler for this entry.
    if (entry != null)
    {
      File file = entry.getFile();
      String sha = resultHandler.getRevision(entry, true).getLabel();
      
      ExternalTool.FILE_PATH.addArgument(file.getAbsolutePath(), arguments, displayArguments);
      ExternalTool.FILE_URI.addArgument(file.toURI().toASCIIString(), arguments, displayArguments);
      ExternalTool.SHA.addArgument(sha, arguments, displayArguments);
    }
    
    if (isOptionEnabled(ExternalTool.REVISION))
    {
      if (primarySelection == null)
      {
        return;
      }
      
      // The tool receives getFirst while the confirmation text shows getText. Without a second
      // revision, the tool gets an empty parent argument and the display repeats the primary text.
      ExternalTool.REVISION.addArgument(primarySelection.getFirst(), arguments);
      ExternalTool.REVISION.addArgument(primarySelection.getText(), displayArguments);
      
      if (secondarySelection != null)
      {
        ExternalTool.PARENT_REVISION.addArgument(secondarySelection.getFirst(), arguments);
        ExternalTool.PARENT_REVISION.addArgument(secondarySelection.getText(), displayArguments);
      }
      else
      {
        ExternalTool.PARENT_REVISION.addArgument("", arguments);
        ExternalTool.PARENT_REVISION.addArgument(primarySelection.getText(), displayArguments);
      }
    }
    
    // Root files of the selected items. For two items under different roots the set has size 2 and
    // the directory is dropped; in batch mode the set also becomes the operation's kinds.
    final Set rootNames = new HashSet();
    if (singleItem == null && selectedItems.size() > 0)
    {
      for (Iterator i = selectedItems.iterator(); i.hasNext();)
      {
        TimestampedItem item = (TimestampedItem) i.next();
        rootNames.add(item.getDescriptor().getRoot().getFile());
      }
    }
    
    // A directory spanning several roots is not meaningful
    if (rootNames.size() > 1)
    {
      fileValue = null;
    }
    
    if (branch != null)
    {
      ExternalTool.BRANCH.addArgument(branch, arguments, displayArguments);
    }
    
    if (fileValue != null)
    {
      ExternalTool.DIRECTORY.addArgument(fileValue.getAbsolutePath(), arguments, displayArguments);
    }
    
    if (!tool.isConfirmRequired())
    {
      runTool(arguments, rootNames, fileList);
    }
    else
    {
      String confirmMessage = tool.getConfirmMessage();
      if (confirmMessage != null)
      {
        try
        {
          // The template is filled from the display map, so it shows getText rather than getFirst.
          // A ParseException logs a warning and falls back to the generic question below.
          confirmMessage = TemplateFormatter.format(confirmMessage, CollectionSorter.copy(displayArguments));
        }
        catch (ParseException e)
        {
          confirmMessage = null;
          logger.warn(e.getMessage());
        }
      }
      
      if (confirmMessage == null)
      {
        confirmMessage = "Do you want to invoke '" + tool.getName() + "'?";
      }
      
      Dialogs.confirm(tool.getName(),
          confirmMessage,
          "Confirm to proceed invoking the external tool.",
          "Proceed",
          false,
          owner,
          new ToolRunTask(this, arguments, rootNames, fileList));
    }
  }
  
  /**
   * Non-batch tools are registered as a ToolResultCallback. Batch tools become a ToolRunOperation
   * with a filter named after the tool, and that operation receives the root set. Dialog prompts
   * and the file list are added only when the registered task runs.
   */
  final void runTool(Map arguments, Set rootNames, final List finalFileList)
  {
    if (!tool.isBatch())
    {
      taskRunner.register(new ToolResultCallback(this, finalFileList, arguments));
    }
    else
    {
      taskRunner.register(new ToolRunOperation(this, rootNames, finalFileList, arguments), new PrefixFilter("Tool " + tool.getName()));
    }
  }
  
  /**
   * Returns the value HTML-escaped when the tool asks for confirmation or takes any of the open,
   * save or select-directory options, and unchanged otherwise. It also sets that result as the
   * action text.
   */
  public String escapeArgument(@NotNull String fileValue)
  {
    boolean requiresEscape = tool.isConfirmRequired();
    
    // Tools that ask for files or directories interactively need the escaped form as well
    Set toolOptions = tool.getOptionKeys();
    for (Iterator i = toolOptions.iterator(); i.hasNext();)
    {
      String optionName = (String) i.next();
      requiresEscape |= ExternalTool.OPEN_FILE.getKey().equals(optionName)
          || ExternalTool.SAVE_FILE.getKey().equals(optionName)
          || ExternalTool.SELECT_DIRECTORY.getKey().equals(optionName);
    }
    
    String result = requiresEscape ? Messages.escapeHtml(fileValue) : fileValue;
    setText(result);
    return result;
  }
  
  /**
   * selectedItems must not be null because isEmpty is called on it. A non-empty multi-selection
   * discards singleItem and singleFallback, so a single item and a multi-selection never coexist.
   */
  public void setSelection(ConfigurableItem singleItem,
      Repository4 singleFallback,
      Collection selectedItems,
      TextResult primarySelection,
      TextResult secondarySelection,
      File selectedFile)
  {
    this.selectedFile = selectedFile;
    this.singleItem = selectedItems.isEmpty() ? singleItem : null;
    this.singleFallback = selectedItems.isEmpty() ? singleFallback : null;
    this.selectedItems = selectedItems;
    this.primarySelection = primarySelection;
    this.secondarySelection = secondarySelection;
    // The common parent is only kept if all selected items share the same one
    this.commonParent = null;
    // Parents are compared by identity. Two items whose getResolved returns the same object keep
    // it; a different object or null clears it and ends the loop. An empty selection leaves it
    // null.
    for (Iterator i = selectedItems.iterator(); i.hasNext();)
    {
      TimestampedItem item = (TimestampedItem) i.next();
      ResolvedItem2 parent = item.getResolved();
      if (parent == null)
      {
        commonParent = null;
        break;
      }
      if (commonParent != null && commonParent != parent)
      {
        commonParent = null;
        break;
      }
      
      commonParent = parent;
    }
    update();
  }
  
  /** The selected branch's name for the branch placeholder, or null for none. */
  public void setBranch(String branch)
  {
    this.branch = branch;
  }
  
  private boolean isOptionEnabled(NamedItem item)
  {
    return toolOptions.contains(item.getKey());
  }
  
  final boolean prepareArguments(List fileList, Map arguments)
    throws ProcessException
  {
    // Each enabled dialog option posts a prompt to the SWT thread, and the prompt's callback puts
    // the chosen path into arguments. If that key is missing when the call returns, the method
    // returns false and the caller skips the tool. The prompts come in this order: open, then
    // save, then directory.
    if (isOptionEnabled(ExternalTool.OPEN_FILE))
    {
      SwtThreads.runInSwtThread(new OpenFileAction(this, arguments));
      
      if (!arguments.containsKey(ExternalTool.OPEN_FILE.getKey()))
      {
        return false;
      }
    }
    
    if (isOptionEnabled(ExternalTool.SAVE_FILE))
    {
      SwtThreads.runInSwtThread(new SaveFileAction(this, arguments));
      
      if (!arguments.containsKey(ExternalTool.SAVE_FILE.getKey()))
      {
        return false;
      }
    }
    
    if (isOptionEnabled(ExternalTool.SELECT_DIRECTORY))
    {
      SwtThreads.runInSwtThread(new SelectDirectoryAction(this, arguments));
      
      if (!arguments.containsKey(ExternalTool.SELECT_DIRECTORY.getKey()))
      {
        return false;
      }
    }
    
    // A non-null list is written to a temporary file, and the tool receives that file's path
    // instead of the individual paths.
    if (fileList != null)
    {
      File filesFile = writeFileList(fileList);
      
      ExternalTool.FILE_LIST.addArgument(filesFile.getAbsolutePath(), arguments);
    }
    return true;
  }
  
  /**
   * Writes one absolute path per line in UTF-8 with the platform line separator. A failure to
   * create the file and a failure to write it both become a ProcessException, each with its own
   * message; try-with-resources closes the writer in either case.
   */
  @NotNull
  private File writeFileList(List fileList)
    throws ProcessException
  {
    File filesFile;
    try
    {
      filesFile = TempDirectory.createTempFile("tool", "", ExternalTool.FILE_LIST.getKey());
    }
    catch (IOException e)
    {
      throw new ProcessException("Could not create file list file.", e);
    }
    try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filesFile), "UTF-8")))
    {
      for (Iterator i = fileList.iterator(); i.hasNext();)
      {
        File file = (File) i.next();
        writer.write(file.getAbsolutePath());
        writer.newLine();
      }
    }
    catch (IOException e)
    {
      throw new ProcessException("Could not write file list file " + filesFile.getAbsolutePath() + ".", e);
    }
    return filesFile;
  }
}
