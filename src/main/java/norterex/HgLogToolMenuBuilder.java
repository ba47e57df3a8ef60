/*
 * Feeds the tools menu of a Mercurial log window, turning each enabled external tool into a
 * provider bound to the window's repository root, busy flag, operations and dialog owner, with the
 * file opener of the given context.
 */
package norterex;

/**
 * Builds the menu items for the external tools.
 */
class HgLogToolMenuBuilder extends ToolMenuBuilder {

  final ProjectContext2 scope;
  final HgLogWindow owner;

  /**
   * Creates a new tool factory.
   *
   * @param owner The log window.
   * @param hub The tool settings.
   * @param context The context providing the repository.
   */
  HgLogToolMenuBuilder(HgLogWindow owner, ToolSettings hub, ProjectContext2 context) {
    super(hub);
    this.owner = owner;
    scope = context;
  }


  /**
   * An unavailable tool yields null, so it gets no menu item. An available tool gets a LogView
   * that shares the view's busy flag.
   */
  @Override
  protected ToolProvider createProvider(ExternalTool info) {
    if (info == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (!info.isEnabled()) {
      return null;
    }
    else {
      // getRepositoryContext returns the window's operations, so tools run on the same task runner
      // as the window's reloads.
      return new LogView(info, scope.getFileOpener(), owner.getRepoRoot(), owner.busyFlag, owner.getRepositoryContext(), owner.owner);
    }
  }
}
