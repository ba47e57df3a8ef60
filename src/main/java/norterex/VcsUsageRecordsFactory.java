/*
 * Makes a fresh VcsUsageRecords, with all four times at zero, whenever the settings registry needs
 * one.
 */
package norterex;

// 工厂类，创建 VcsUsageRecords
final class VcsUsageRecordsFactory implements ComponentFactory {

    @Override
    public Persistable create() {
        return new VcsUsageRecords();
    }
}
