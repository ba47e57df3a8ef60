/*
 * Abstract description of one suggestion. getDescription is protected, which still lets the popup
 * in this package read it.
 */
package norterex;

/**
 * One entry of a completion popup: the text to insert, where the replaced prefix starts, and the
 * line the popup shows for it.
 */
abstract class CompletionItem {

    public abstract String getText();

    public abstract int getOffset();

    protected abstract String getDescription();
}
