/*
 * Maps an option value under a prefix to a resolved value. IDENTITY returns the value unchanged.
 */
package norterex;

public interface OptionResolver {
    OptionResolver IDENTITY = new IdentityOptionResolver();

    OptionValue resolve(String optionPrefix, OptionValue value);
}
