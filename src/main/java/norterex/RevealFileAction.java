/*
 * Context-menu action that reveals the bug-report log file through the link handler's file
 * handler.
 */
package norterex;

class RevealFileAction extends ActionItem {
    final BugFileLinkHandler handler;

    RevealFileAction(final BugFileLinkHandler handler, final String label) {
        super(label);
        this.handler = handler;
    }

    @Override
    protected void execute() {
        handler.fileHandler.reveal(handler.owner.logFile);
    }
}
