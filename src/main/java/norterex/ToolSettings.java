/*
 * Holds the ordered list of external tools, the order mode and a one-time migration flag, and
 * stores them in a tools file. load reads the file with the descriptor from createSettings and
 * falls back to an empty instance when reading fails, flagging a missing file. populate then adds
 * built-in tools, an optional Open Directory tool and any default tools not yet present, while
 * addTool and containsTool keep duplicates out. fixGitBashVbs rewrites an old Git shell launcher
 * once, and the persisted fixedGitBashVbs flag stops it from running again.
 */
package norterex;


import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class ToolSettings implements Persistable {
  private static final Logger2 LOG = LoggerFactory.getLogger("sc.tools");

  /**
   * Argument for git-bash.exe that starts it in the tool's directory placeholder.
   */
  private static final String CD_OPTION = "--cd=" + ExternalTool.DIRECTORY.value();

  /**
   * Exact old launcher argument line, compared case-insensitively in fixGitBashVbs; ${gitDir}
   * stays as literal placeholder text.
   */
  private static final String GIT_BASH_VBS_COMMAND = "\"${gitDir}\\Git Bash.vbs\" " + ExternalTool.DIRECTORY.value();

  public static ToolSettings load(final File file, final Set mandatoryVariables) {
    if(file == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if(mandatoryVariables == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else {
      // Fallback that is returned whenever reading fails.
      ToolSettings settings = new ToolSettings();

      try {
        settings = (ToolSettings) DocumentIO.read(DocumentIO.open(file), createSettings(), StorageOptions.defaults());
      } catch (PreferenceException | StorageException e) {
        SettingsErrorReporter.report(e, file, LOG, mandatoryVariables);
      } catch (FileNotFoundException e) {
        SettingsErrorReporter.report(e, file, LOG);
        // Only a missing file marks the settings so that populate seeds the platform tools.
        settings.fileMissing = true;
      }

      return settings;
    }
  }

  public static SettingsDescriptor createSettings() {
    // A new descriptor is built on each call, registering ToolSettingsFactory for the Tools
    // element together with ToolDefaults.
    SettingsBuilder builder = new SettingsBuilder();
    builder.register("Tools", ToolSettings.class, new ToolSettingsFactory());
    builder.defaults(ToolDefaults.create());
    if(builder == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return builder;
    }
  }

  /**
   * Tool settings as they stand before a tools file is read: no tools, in the default order.
   */
  public static ToolSettings getDefault() {
    return new ToolSettings();
  }

  private final AccountSet<ExternalTool> tools = new AccountSet<>();
  ToolOrder mode = ToolOrder.DEFAULT;
  private boolean fixedGitBashVbs;
  private boolean fileMissing;

  public void setMode(final ToolOrder mode) {
    // Accepts null, after which getMode throws IllegalStateException.
    this.mode = mode;
  }

  public AccountSet<ExternalTool> getTools() {
    return this.tools;
  }

  public ToolOrder getMode() {
    if(this.mode == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return this.mode;
    }
  }

  public ExternalTool findTool(final String label, final boolean commandMode) {
    // Tools are tried in list order, and the first enabled one whose matches accepts the
    // normalized label wins; the result is null when none does, including when the list is empty.
    String normalizedLabel = Strings.normalize(label);
    Iterator iterator = this.tools.iterator();

    ExternalTool actionContext;
    while(iterator.hasNext()) {
      actionContext = (ExternalTool)iterator.next();
      if(actionContext.isEnabled() && actionContext.matches(normalizedLabel, commandMode)) {
        return actionContext;
      }
    }

    return null;
  }

  public void save(final File file) throws IOException {
    if(file == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      try {
        // Writes under the root name Tools as UTF-8. A PreferenceException goes to
        // Preconditions.propagate, while an IOException from writing passes to the caller.
        DocumentIO.write(DocumentIO.serialize(this, "Tools", createSettings()), file, "UTF-8");
      } catch (PreferenceException e) {
        Preconditions.propagate(e);
      }

    }
  }

  public void populate(final List defaultTools, final LaunchContext launchContext, final File appDir, final String gitDir) {
    if(defaultTools == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if(gitDir == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    } else {
      // Order of steps: built-ins are appended, Open Directory goes to index 0, then default tools
      // are inserted from index 0 upward. With loaded tools [T], built-ins [S, E], launch tool L
      // and defaults [A, B], the list ends as [A, B, L, T, S, E].
      this.addBuiltInTools(appDir, gitDir);
      if(launchContext != null) {
        String executable = launchContext.getCommand().getExecutable();
        if(executable != null) {
          // Swaps the launch context's directory placeholder for the one ExternalTool expands, so
          // the argument uses the placeholder the tool knows.
          String arguments = launchContext.getCommand().getArguments().replace(LaunchContext.DIRECTORY.value(), ExternalTool.DIRECTORY.value());
          this.tools.add(0, ExternalTool.create("Open Directory", executable, arguments).setUseOwnWindow(true).setFilePattern("*").setRefreshAfter(Boolean.FALSE));
        }
      }

      int index = 0;

      for(Iterator iterator = defaultTools.iterator(); iterator.hasNext(); ) {
        ExternalTool tool = (ExternalTool)iterator.next();
        ToolCommand command = tool.getCommand();
        String executable = command.getExecutable();
        String arguments = command.getArguments();
        // A default tool is skipped when a tool with the same raw executable and arguments already
        // exists; one without an executable is always inserted.
        if(executable == null || !this.containsTool(executable, arguments)) {
          if(tool.getName() == null && executable != null) {
            // Label from the executable path: on Windows C:\Tools\meld.exe becomes
            // C:/Tools/meld.exe, then meld.exe, then meld, giving Open meld. A trailing slash is
            // dropped first, so /opt/app/ yields app.
            String name = executable.replace('\\', '/');
            if(name.endsWith("/")) {
              name = name.substring(0, name.length() - 1);
            }

            int slash = name.lastIndexOf(47);
            if(slash >= 0) {
              name = name.substring(slash + 1, name.length());
            }

            // The .exe suffix is matched case-insensitively and only on Windows.
            if(Platform.isWindows() && name.toLowerCase().endsWith(".exe")) {
              name = name.substring(0, name.length() - ".exe".length());
            }

            tool.setLabel("Open " + name);
          }

          this.tools.add(index, tool);
          // index advances only for inserted tools, so the default tools keep their given order at
          // the front.
          ++index;
        }
      }

    }
  }

  // Switches an "Open Git-Shell" tool from the no longer present Git Bash.vbs launcher to git-bash.exe.
  public boolean fixGitBashVbs(final File binary) {
    // Returns true only when a tool was rewritten. It needs a non-null binary on Windows, no
    // earlier fix, and a binary grandparent directory that holds git-bash.exe but no Git Bash.vbs;
    // for C:\Git\cmd\git.exe that directory is C:\Git. A null parent at either step returns false.
    if(binary != null && Platform.isWindows()) {
      if(this.fixedGitBashVbs) {
        return false;
      } else {
        File binDir = binary.getParentFile();
        if(binDir == null) {
          return false;
        } else {
          File gitDir = binDir.getParentFile();
          if(gitDir == null) {
            return false;
          } else {
            File gitBash = new File(gitDir, "git-bash.exe");
            if(!gitBash.isFile()) {
              return false;
            } else {
              File gitBashVbs = new File(gitDir, "Git Bash.vbs");
              if(gitBashVbs.isFile()) {
                return false;
              } else {
                Iterator iterator = this.tools.iterator();

                while(iterator.hasNext()) {
                  ExternalTool tool = (ExternalTool)iterator.next();
                  ToolCommand command = tool.getCommand();
                  String executable = command.getExecutable();
                  // Only the first tool named Open Git-Shell that runs wscript.exe with the old
                  // launcher arguments is rewritten, and that matching ignores case.
                  if(executable != null && "Open Git-Shell".equals(tool.getName())) {
                    String arguments = command.getArguments();
                    if(executable.equalsIgnoreCase("wscript.exe") && arguments.equalsIgnoreCase(GIT_BASH_VBS_COMMAND)) {
                      command.setExecutable("${gitDir}\\git-bash.exe");
                      command.setArguments(CD_OPTION);
                      // The flag is set only on success, so a call that finds nothing to change
                      // tries again next time.
                      this.fixedGitBashVbs = true;
                      return true;
                    }
                  }
                }

                return false;
              }
            }
          }
        }
      }
    } else {
      return false;
    }
  }

  private void addBuiltInTools(final File appDir, final String gitDir) {
    if(gitDir == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else {
      String binSubPath;
      // Platform tools are added only when no tools file was found, after a separator. They go in
      // directly, without the duplicate check of addTool.
      if(this.fileMissing) {
        this.tools.add(ExternalTool.separator());
        if(Platform.isWindows()) {
          this.tools.add(ExternalTool.create("Open in Explorer", "explorer.exe", "/e, " + ExternalTool.DIRECTORY.value()).setUseOwnWindow(true).setFilePattern("*").setRefreshAfter(Boolean.FALSE));
          this.tools.add(ExternalTool.create("Open in Terminal", "cmd.exe", "/c start pushd " + ExternalTool.DIRECTORY.value()).setUseOwnWindow(true).setFilePattern("*").setRefreshAfter(Boolean.FALSE));
          this.tools.add(ExternalTool.create("Reveal in Explorer", "explorer.exe", "/select, " + ExternalTool.DIRECTORY.value()).setUseOwnWindow(true).setFilePattern("*").setRefreshAfter((Boolean)null));
        } else {
          File executable;
          String open;
          if(Platform.isMac()) {
            this.tools.add(ExternalTool.create("Reveal in Finder", "/usr/bin/open", "--reveal " + ExternalTool.DIRECTORY.value()).setRequiresSelection(true).setFilePattern("*").setRefreshAfter((Boolean)null));
            binSubPath = null;
            if(appDir != null) {
              // The bundled open-terminal.sh under appDir is preferred when it exists; otherwise
              // Terminal is opened through /usr/bin/open. binSubPath holds that script path here
              // and is reassigned below.
              executable = new File(appDir, "Contents/Resources/open-terminal.sh");
              if(executable.isFile()) {
                binSubPath = executable.getAbsolutePath();
              }
            }

            if(binSubPath != null) {
              this.tools.add(ExternalTool.create("Open in Terminal", binSubPath, ExternalTool.DIRECTORY.value()).setUseOwnWindow(true).setFilePattern("*").setRefreshAfter(Boolean.FALSE));
            } else {
              open = "/usr/bin/open";
              this.tools.add(ExternalTool.create("Open in Terminal", open, "-b com.apple.Terminal " + ExternalTool.DIRECTORY.value()).setUseOwnWindow(true).setFilePattern("*").setRefreshAfter(Boolean.FALSE));
            }
          } else if(Platform.isLinux()) {
            // The && chain stops at the first file manager found: if dolphin is missing and nemo
            // exists, only Reveal in Nemo is added and nautilus is not checked.
            if(!this.addToolIfExists("/usr/bin/dolphin", "Reveal in Dolphin", "--select -- " + ExternalTool.FILE.value()) && !this.addToolIfExists("/usr/bin/nemo", "Reveal in Nemo", ExternalTool.FILE.value())) {
              this.addToolIfExists("/usr/bin/nautilus", "Reveal in Nautilus", ExternalTool.FILE.value());
            }

            executable = new File("/usr/bin/gnome-terminal");
            open = "/usr/bin/gnome-terminal";
            // Only gnome-terminal at that path is checked; without it, no terminal tool is added
            // on Linux.
            if(executable.isFile()) {
              this.tools.add(ExternalTool.create("Open Terminal", open, "--working-directory " + ExternalTool.DIRECTORY.value()).setUseOwnWindow(true).setFilePattern("*").setRefreshAfter(Boolean.FALSE));
            }
          }
        }
      }

      // Git tools are added when the file was missing or gitDir is empty. They go through addTool,
      // so an equivalent existing command is not added twice.
      boolean addGitTools = this.fileMissing || gitDir.length() == 0;
      if(addGitTools && Platform.isWindows()) {
        this.addTool(ExternalTool.create("Open Git-Shell", "${gitDir}\\git-bash.exe", CD_OPTION).setRequiresSelection(false).setUseOwnWindow(true).setFilePattern("*").setRefreshAfter(Boolean.FALSE));
      }

      if(addGitTools) {
        if(Platform.isWindows()) {
          this.addTool(ExternalTool.create("Set Executable Flag", "${git}", "update-index --chmod=+x -- " + ExternalTool.FILE_PATH.value()).setRequiresSelection(true).setUseOwnWindow(false).setFilePattern("*").setRefreshAfter(Boolean.TRUE));
          this.addTool(ExternalTool.create("Unset Executable Flag", "${git}", "update-index --chmod=-x -- " + ExternalTool.FILE_PATH.value()).setRequiresSelection(true).setUseOwnWindow(false).setFilePattern("*").setRefreshAfter(Boolean.TRUE));
        }

        if(Platform.isWindows()) {
          // Script folder relative to ${norteRexDir}; on Windows the shell scripts run through
          // Git's bundled bash.exe.
          binSubPath = "\\lib\\";
        } else if(Platform.isMac()) {
          binSubPath = "/Contents/Resources/";
        } else {
          binSubPath = "/lib/";
        }

        // Scripts are found at ${norteRexDir} plus that folder, for example
        // ${norteRexDir}/lib/format-patch.sh on Linux.
        String formatPatchScript = binSubPath + "format-patch.sh";
        ExternalTool formatPatch;
        if(Platform.isWindows()) {
          formatPatch = ExternalTool.create("Format Patch", "${gitDir}\\bin\\bash.exe", "\"${norteRexDir}" + formatPatchScript + "\" " + ExternalTool.REVISION.value() + " " + ExternalTool.BRANCH.value() + " " + ExternalTool.TARGET_BRANCH.value());
        } else {
          // On other platforms the script path itself is the executable.
          formatPatch = ExternalTool.create("Format Patch", "${norteRexDir}" + formatPatchScript, ExternalTool.REVISION.value() + " " + ExternalTool.BRANCH.value() + " " + ExternalTool.TARGET_BRANCH.value());
        }

        this.addTool(formatPatch.setRequiresSelection(true));
        this.addTool(ExternalTool.create("Apply Patch", "${git}", "apply " + ExternalTool.PATCH_FILE.value()).setRequiresSelection(true));
        String ffMergeScript = binSubPath + "ff-merge.sh";
        ExternalTool ffMerge;
        if(Platform.isWindows()) {
          ffMerge = ExternalTool.create("Fast-Forward Merge", "${gitDir}\\bin\\bash.exe", "\"${norteRexDir}" + ffMergeScript + "\" " + ExternalTool.BRANCH.value());
        } else {
          ffMerge = ExternalTool.create("Fast-Forward Merge", "${norteRexDir}" + ffMergeScript, ExternalTool.BRANCH.value());
        }

        this.addTool(ffMerge.setRequiresSelection(true).setConfirmOnRun(Boolean.TRUE).setAskForInput(true)
            .setConfirmMessage("Do you want to fast forward \'" + ExternalTool.BRANCH.value() + "\' to its tracking branch?"));
        // Merge Directly To is added only when a Python executable is found, and its absolute path
        // is stored in the command.
        File python = FileUtil.findExecutable(Platform.isWindows()?"python.exe":"python3", true);
        String mergeDirectScript = binSubPath + "git-forward-merge.sh";
        if(python != null) {
          this.addTool(ExternalTool.create("Merge Directly To", python.getAbsolutePath(), "\"${norteRexDir}" + mergeDirectScript + "\" " + ExternalTool.BRANCH.value() + " " + ExternalTool.TARGET_BRANCH.value())
              .setRequiresSelection(true).setConfirmOnRun(Boolean.TRUE).setAskForInput(true)
              .setConfirmMessage("Do you want to merge changes to " + ExternalTool.TARGET_BRANCH.value() + " *without* checking out?"));
        }
      }

    }
  }

  private void addTool(final ExternalTool newTool) {
    if(newTool == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      // A fresh resolver on each call reads the variables of the current mode.
      ToolNameResolver resolver = new ToolNameResolver(this);

      String[] newCommand;
      try {
        newCommand = newTool.getCommand().resolve(resolver);
      } catch (IOException e) {
        LOG.warn("Failed to add tool " + newTool);
        return;
      }

      Iterator iterator = this.tools.iterator();

      while(iterator.hasNext()) {
        ExternalTool existingTool = (ExternalTool)iterator.next();
        // Only tools with the same enabled state are compared, and an existing tool that fails to
        // resolve is passed over.
        if(existingTool.isEnabled() != newTool.isEnabled()) {
          continue;
        }

        String[] existingCommand;
        try {
          existingCommand = existingTool.getCommand().resolve(resolver);
        } catch (IOException e) {
          continue;
        }

        // an equivalent tool is already configured
        if(Arrays.equals(newCommand, existingCommand)) {
          return;
        }
      }

      this.tools.add(newTool);
    }
  }

  private boolean addToolIfExists(final String executable, final String label, final String arguments) {
    // Adds the tool only when the executable is an existing regular file and reports whether it
    // did, so callers can chain alternatives.
    if(!(new File(executable)).isFile()) {
      return false;
    } else {
      this.tools.add(ExternalTool.create(label, executable, arguments).setUseOwnWindow(true).setFilePattern("*").setRefreshAfter((Boolean)null));
      return true;
    }
  }

  private boolean containsTool(final String executable, final String arguments) {
    // Compares raw, unresolved strings with null-aware equality, unlike addTool, which compares
    // resolved commands.
    Iterator iterator = this.tools.iterator();

    ToolCommand command;
    do {
      if(!iterator.hasNext()) {
        return false;
      }

      ExternalTool tool = (ExternalTool)iterator.next();
      command = tool.getCommand();
    } while(!ObjectUtil.equal(command.getExecutable(), executable) || !ObjectUtil.equal(command.getArguments(), arguments));

    return true;
  }

  @Override
  public void write(final PreferenceWriter writer) throws PreferenceException {
    if(writer == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      // The mode is not written; only the tools and the migration flag are.
      writer.writeCollection("tools", this.tools);
      writer.writeBoolean("fixedGitBashVbs", this.fixedGitBashVbs);
    }
  }

  @Override
  public void read(final PreferenceReader reader) throws PreferenceException {
    if(reader == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      // Read tools are added to the existing set, and a missing flag keeps its current value.
      reader.readCollection("tools", this.tools);
      this.fixedGitBashVbs = reader.readBoolean("fixedGitBashVbs", this.fixedGitBashVbs);
    }
  }
}
