package norterex;

import com.miratra.core.gui.BaseDialog;
import com.miratra.core.gui.MenuContributor;
import org.eclipse.swt.widgets.Shell;

class CallbackDialog extends BaseDialog {
    final BranchManager2 owner;
    final ListTask callback;
    
    CallbackDialog(BranchManager2 manager, Shell shell, MenuContributor options, ListTask callback) {
        super(shell, options);
        this.owner = manager;
        this.callback = callback;
    }
    
    @Override
    protected void onOk() {
        // Runs the normal OK handling first. The callback is optional and runs only when it is
        // present.
        super.onOk();
        if(this.callback != null) {
            this.callback.onFinished();
        }
        
    }
}
