package norterex;

/**
 * The diff contexts a change list model applies to its entries once it is set up.
 */
public interface ViewContexts {
}
