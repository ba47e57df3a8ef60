package norterex;

/**
 * Listener of the text that an option field shows: the panel sets the text, and {@link #update()}
 * hands the current one to {@link #textChanged(String)}, also before any text was set.
 */
public abstract class OptionTextListener {

    /**
     * Starts empty, so calling update before any setText passes "" to textChanged.
     */
    private String text = "";

    public final void setText(String text) {
        // Every setText notifies, even when the text did not change.
        this.text = text;
        update();
    }

    public final void update() {
        textChanged(text);
    }

    protected abstract void textChanged(String text);
}
