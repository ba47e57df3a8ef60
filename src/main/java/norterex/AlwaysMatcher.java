/*
 * A PairMatcher that accepts every pair of non-null ref names; a null in either position raises
 * IllegalArgumentException naming that position.
 */
package norterex;

final class AlwaysMatcher implements PairMatcher {

    @Override
    public boolean matches(final RefName refName1, final RefName refName2) {
        if (refName1 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        if (refName2 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }

        // Both names are ignored once they pass the null checks.
        return true;
    }
}
