/*
 * Callbacks that take an ObjectSet for add, remove and update events. NO_OP ignores all three.
 */
package norterex;

public interface ObjectEventListener {
    ObjectEventListener NO_OP = new NoOpObjectEventListener();

    void onAdded(ObjectSet treeId);

    void onRemoved(ObjectSet treeId);

    void onUpdated(ObjectSet areaId);
}
