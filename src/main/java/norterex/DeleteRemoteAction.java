/*
 * Action given to the delete-remote confirmation. When executed, it asks DeleteRemoteTool to start
 * removing the named remote from the repository.
 */
package norterex;

class DeleteRemoteAction extends AbstractAction {
    final Repository3 repo;
    final String name;
    final DeleteRemoteTool tool;

    DeleteRemoteAction(final DeleteRemoteTool tool, final Repository3 repo, final String name) {
        this.tool = tool;
        this.repo = repo;
        this.name = name;
    }

    @Override
    protected void execute() {
        this.tool.deleteRemote(this.repo, this.name);
    }
}
