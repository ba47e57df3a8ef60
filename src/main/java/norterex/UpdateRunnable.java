package norterex;

class UpdateRunnable implements Runnable {
    final UpdateListener2 listener;

    UpdateRunnable(UpdateListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Resets the graph model without any busy check.
        listener.owner.graphModel.reset();
    }
}
