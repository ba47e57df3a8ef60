/*
 * Callback that receives a long value; NO_OP discards it.
 */
package norterex;

public interface LongListener {

    LongListener NO_OP = new NoOpLongListener();

    void onValue(long value);
}
