package norterex;

/**
 * Token that counts as cancelled when either of two tokens is, and passes a cancel to both.
 */
class CancelChainMonitor implements CancelToken {
    final CancelToken delegate;
    final QueuedGraphTask owner;

    CancelChainMonitor(QueuedGraphTask owner, CancelToken delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public boolean isCancelled() {
        return this.delegate.isCancelled() || owner.monitor.isCancelled();
    }

    @Override
    public void setCancelled(boolean busy) {
        this.delegate.setCancelled(busy);
        owner.monitor.setCancelled(busy);
    }
}
