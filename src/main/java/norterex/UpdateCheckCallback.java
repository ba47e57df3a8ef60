/*
 * Deferred callback built by UpdateChecker.offerInfo; when run, it hands the offered info string
 * back to the offer's accept method.
 */
package norterex;

class UpdateCheckCallback implements Runnable {
    final UpdateOffer handler;
    final String text;
    final UpdateChecker owner;

    UpdateCheckCallback(UpdateChecker updateChecker, UpdateOffer updateOffer, String text) {
        this.owner = updateChecker;
        this.handler = updateOffer;
        this.text = text;
    }

    @Override
    public void run() {
        this.handler.accept(this.text);
    }
}
