/*
 * An OptionResolver that ignores the prefix and returns the given value unchanged.
 */
package norterex;

final class IdentityOptionResolver implements OptionResolver {
    public OptionValue resolve(String optionPrefix, OptionValue betaOption) {
        return betaOption;
    }
}
