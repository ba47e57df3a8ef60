/*
 * Supplier whose get applies the loader's pending request and returns the resulting outcome.
 */
package norterex;

class FindResultProvider implements Supplier {
    final GraphNodeLoader loader;

    FindResultProvider(GraphNodeLoader loader) {
        this.loader = loader;
    }

    @Override
    public LookupOutcome get() {
        return GraphNodeLoader.applyPendingRequest(this.loader);
    }
}
