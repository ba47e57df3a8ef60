package norterex;

/**
 * Passes the info text back to the offer when the user acts on an info notification.
 */
class UpdateCheckCallback implements Runnable {
    final UpdateOffer handler;
    final String text;
    final UpdateChecker owner;

    UpdateCheckCallback(UpdateChecker updateChecker, UpdateOffer updateOffer, String str) {
        this.owner = updateChecker;
        this.handler = updateOffer;
        this.text = str;
    }

    @Override
    public void run() {
        this.handler.accept(this.text);
    }
}
