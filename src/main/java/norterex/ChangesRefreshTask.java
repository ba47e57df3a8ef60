package norterex;

/**
 * Runs the presenter reload queued by a view change.
 */
class ChangesRefreshTask implements Runnable {
    final ChangesRefreshListener2 listener;


     ChangesRefreshTask(ChangesRefreshListener2 listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
        listener.presenter.reload();
    }

}
