/*
 * Supplier that builds a new DisplayExecutor from the stored tools-menu dispatcher and SWT display
 * on every get call; RepositoryApplication runs it through SwtThreads.callInSwtThread to obtain
 * its shared executor.
 */
package norterex;

import org.eclipse.swt.widgets.Display;

class DisplayRdProvider implements Supplier
{
    final ToolsMenuContribution dispatcher;
    final Display display;
    final RepositoryApplication owner;

    DisplayRdProvider(final RepositoryApplication owner, final ToolsMenuContribution dispatcher, final Display display) {
        this.owner = owner;
        this.dispatcher = dispatcher;
        this.display = display;
    }

    @Override
    public DisplayExecutor get() {
        return new DisplayExecutor(this.dispatcher, this.display);
    }
}
