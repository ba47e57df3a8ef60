/*
 * Path rule: matches tests text with a directory flag; isInclude marks negation.
 */
package norterex;

public interface PatternRule {

    boolean matches(String text, boolean directory);

    boolean isInclude();

}
