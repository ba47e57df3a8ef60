/*
 * One pending or granted claim on a location lock. toString gives the priority, then the thread,
 * for example "0(main)".
 */
package norterex;

class LockRequest {
    final String threadName;
    final int priority;

    LockRequest(String name, int priority) {
        super();
        this.threadName = name;
        this.priority = priority;
    }

    @Override
    public String toString() {
        return "" + priority + "(" + threadName + ")";
    }
}
