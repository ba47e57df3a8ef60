/*
 * Holds a single value shared by every key; getValue returns null until setValue stores a non-null
 * value.
 */
package norterex;

final class ValueHolderImpl implements ValueHolder {

    private String value;

	@Override
    public String getValue(String key) {
		if (key == null) {$Utils.throwArgumentNull(0);}
        return value;
    }

	@Override
    public void setValue(String key, String value) {
		if (key == null) {$Utils.throwArgumentNull(0);}
		if (value == null) {$Utils.throwArgumentNull(1);}

	    this.value = value;
    }

}
