package norterex;

/**
 * Adds primary, secondary and tertiary result handlers to an action pair.
 */
public interface ToolBarSource extends ActionPair {
    ResultHandler getPrimaryHandler();

    ResultHandler getSecondaryHandler();

    ResultHandler getTertiaryHandler();
}
