package norterex;

/**
 * The value of a configurable option, which an {@link OptionResolver} may map by the option's
 * prefix.
 */
public interface OptionValue {
}
