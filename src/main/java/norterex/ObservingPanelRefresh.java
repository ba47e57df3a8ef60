/*
 * A runnable that reloads the listener's panel when run, used as the SWT-thread task for model
 * changes.
 */
package norterex;

class ObservingPanelRefresh implements Runnable {
    final ObservingPanelListener listener;


    ObservingPanelRefresh(final ObservingPanelListener listener) { this.listener = listener; }
    
    
    @Override
    public void run() { this.listener.panel.reload(); }
}
