/*
 * Two strings, read through getFirst and getSecond.
 */
package norterex;

public interface TextPair {

  String getFirst();

  String getSecond();
}
