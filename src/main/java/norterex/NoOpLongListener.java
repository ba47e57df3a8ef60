/*
 * LongListener that ignores every value.
 */
package norterex;

final class NoOpLongListener implements LongListener {

    @Override
    public void onValue(long value) {
    }
}
