package norterex;

import com.miratra.core.gui.MenuContributor;
import com.miratra.core.gui.MenuCreator;
import org.eclipse.swt.widgets.Shell;

class CallbackDialog extends MenuCreator {
    final BranchTreeTable owner;
    final ListTask callback;
    
    CallbackDialog(BranchTreeTable manager, Shell shell, MenuContributor options, ListTask callback) {
        super(shell, options);
        this.owner = manager;
        this.callback = callback;
    }
    
    @Override
    protected void onMenuHidden() {
        // Runs the normal hide handling first. The callback is optional and runs only when it is
        // present.
        super.onMenuHidden();
        if(this.callback != null) {
            this.callback.onFinished();
        }
        
    }
}
