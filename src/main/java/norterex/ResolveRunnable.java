/*
 * Applies a side chosen by HunkSourceResolver.getSides to the panel, skipping it once the panel is
 * disposed.
 */
package norterex;

class ResolveRunnable implements Runnable {

    final CompareMode side;
    final HunkSourceResolver resolver;

    ResolveRunnable(HunkSourceResolver resolver, CompareMode side) {
        this.resolver = resolver;
        this.side = side;
    }

    @Override
    public void run() {
        if (!this.resolver.panel.isDisposed()) {
            this.resolver.panel.setCurrentCompareType(this.side);
        }
    }
}
