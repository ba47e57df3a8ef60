package norterex;

/**
 * The handler of saved view state that the squash feature's services hand out. Nothing asks it
 * for anything yet; it is only passed along with the other services.
 */
public interface StateHandler {
}
