/*
 * An ObjectEventListener whose add, remove and update callbacks all do nothing.
 */
package norterex;

final class NoOpObjectEventListener implements ObjectEventListener {
    public void onAdded(ObjectSet treeId) {
    }

    public void onRemoved(ObjectSet treeId) {
    }

    public void onUpdated(ObjectSet areaId) {
    }
}
