package norterex;

/**
 * Token that counts as cancelled when either of two tokens is, and passes busy state to both.
 */
class CancelChainMonitor implements CancelToken {
    final CancelToken delegate;
    final RefreshTask9 owner;

    CancelChainMonitor(RefreshTask9 owner, CancelToken delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public boolean isCancelled() {
        return this.delegate.isCancelled() || owner.monitor.isCancelled();
    }

    @Override
    public void setBusy(boolean busy) {
        this.delegate.setBusy(busy);
        owner.monitor.setBusy(busy);
    }
}
