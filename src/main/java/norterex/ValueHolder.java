/*
 * Stores and returns string values by key; DEFAULT is a ValueHolderImpl.
 */
package norterex;

public interface ValueHolder {

    public static final ValueHolder DEFAULT = new ValueHolderImpl();

    public String getValue(String key);

    public void setValue(String key, String value);

}
