/*
 * Lets compare options reach both sides of a diff panel and register callbacks and text listeners
 * through one interface.
 */
package norterex;

/**
 * A diff panel as the compare options see it: its two sides' views and models, the options that
 * apply themselves after each compare, and the listeners of the text it shows in the options.
 */
public interface OptionsVisitor {
    TextView getLeftView();

    TextView getRightView();

    TextModel getLeftModel();

    TextModel getRightModel();

    /**
     * Run after each compare has been shown, so that the option can apply itself to it.
     */
    void addOption(Callback option);

    void addTextListener(OptionTextListener listener);
}
