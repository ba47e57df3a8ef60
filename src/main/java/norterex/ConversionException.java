/*
 * Carries only a message, which it passes unchanged to NorteRexException; there is no constructor
 * that takes a cause.
 */
package norterex;

/**
 * Thrown when an SVN location can't be converted to what git needs, such as an external that
 * points to a single file and so can't become a git submodule.
 */
public class ConversionException extends NorteRexException {

  public ConversionException(String message) {
    super(message);
  }
}
