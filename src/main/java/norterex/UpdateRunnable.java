/*
 * Runnable that resets the owner's graph model when run, reaching the owner through the reset
 * listener.
 */
package norterex;

class UpdateRunnable implements Runnable {
    final GraphResetListener listener;

    UpdateRunnable(GraphResetListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.owner.graphModel.reset();
    }
}
