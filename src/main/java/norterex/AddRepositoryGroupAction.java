/*
 * Joins the rename dialog to group creation. performRename only validates, rejecting a name by
 * throwing. The action passed to open adds the group and runs only after the dialog succeeds. The
 * manager is read from the tree model on every execute, and the project model is reloaded after
 * the add.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The repositories tree's Add Group action: asks for the name of a new repository group and adds
 * it to the tree. The name must not be empty nor that of an existing group.
 */
public final class AddRepositoryGroupAction extends ActionItem {
  @NotNull
  private final TreeModel treeModel;
  @NotNull
  private final ActionContext context;
  @NotNull
  private final ProjectModel projectModel;

  public AddRepositoryGroupAction(@NotNull ProjectModel projectModel, @NotNull TreeModel treeModel, @NotNull ActionContext context) {
    super("Add Group");
    this.projectModel = projectModel;
    this.treeModel = treeModel;
    this.context = context;
    setDescription("Add a new repository group.");
  }

  @Override
  protected void execute() {
    final RepositoryManager manager = treeModel.getRepositoryManager();
    final RenameDialog2 dialog = new RenameDialog2("", "Add Group", "Add a repository group", "Enter the name of the new group.", context) {
      @Override
      protected void performRename(String newName, String oldName) throws InvalidFileException {
        // A null name counts as empty. For example, '  ' trims to '' and is refused, while ' Team
        // ' is checked as 'Team'.
        final String name = newName != null ? newName.trim() : "";
        if (name.isEmpty()) {
          throw new InvalidFileException();
        }
        // The manager's groups hold null, its Ungrouped entry.
        for (Object group : manager.getGroups()) {
          // The comparison is exact and case-sensitive against the trimmed name, so 'team' does
          // not clash with 'Team'.
          if (group != null && name.equals(((RepositoryGroup) group).getName())) {
            throw new InvalidFileException("A group with this name already exists.");
          }
        }
      }
    };
    dialog.open(new AbstractAction() {
      @Override
      protected void execute() {
        // Trims the dialog result again because the validator does not keep its trimmed copy. '
        // Team ' is stored as 'Team'.
        manager.addGroup(new RepositoryGroup(dialog.getResult().trim()));
        projectModel.reload();    // the tree shows the new group
      }
    });
  }
}
