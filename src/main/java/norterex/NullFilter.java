/*
 * Filter that never ignores anything; StatusFilter.DEFAULT is one.
 */
package norterex;

final class NullFilter implements StatusFilter {
    NullFilter() {
    }

    @Override
    public boolean isIgnored() {
        return false;
    }
}
