package norterex;

/**
 * Handles strings.
 */
public interface StringHandler {

    /**
     * Handles a string.
     *
     * @param string string
     */
    void handle(String string);

}
