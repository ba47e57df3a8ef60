package norterex;

/**
 * Adds primary, secondary and tertiary result handlers to an action pair.
 */
public interface ToolBarSource extends ActionPair {
    ResultHandler getPrimaryHandler();

    ResultHandler getSecondaryHandler();

    ResultHandler getTertiaryHandler();

    /**
     * A new handle, for a view that reports on its own.
     */
    ResultHandler createHandler();

    /**
     * The handle that the views without their own share.
     */
    ResultHandler getResultHandler();
}
