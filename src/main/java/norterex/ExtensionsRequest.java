package norterex;

import org.eclipse.swt.widgets.Display;

/**
 * Narrows getCache to the Cache type needed to submit extension work.
 */
public interface ExtensionsRequest extends ExecutionContext {
    @Override
    public abstract Cache getCache();

    Display getDisplay();

    ActionContext getActionContext();
}
