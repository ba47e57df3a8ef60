/*
 * Runnable that reloads the presenter it reaches through the given view-refresh listener's field.
 */
package norterex;

class ChangesRefreshTask implements Runnable {
    final ActiveViewRefreshListener listener;


     ChangesRefreshTask(ActiveViewRefreshListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
        listener.presenter.reload();
    }

}
