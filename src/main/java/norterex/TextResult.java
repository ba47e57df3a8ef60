/*
 * A TextPair that also exposes a single text value.
 */
package norterex;

public interface TextResult extends TextPair {

    String getText();
}
