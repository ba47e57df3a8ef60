/*
 * A single-method interface through which callers get an EolConverter workspace.
 */
package norterex;

/**
 * Source of the EolConverter passed on for line-ending correction after checkout.
 */
public interface EolConverterProvider {
   EolConverter getRepository();
}
