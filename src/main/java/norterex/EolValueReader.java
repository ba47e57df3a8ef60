package norterex;

/**
 * Extracts the value of the "eol" attribute; visiting stops once it has been seen.
 */
class EolValueReader implements AttributeVisitor {

  private String eolValue;

  public String getEolValue() {
    return eolValue;
  }

  @Override
  public boolean visit(EolPropertyEntry p) {
    String key = p.getKey();
    if (!"eol".equals(key)) {
      // Returning true continues the walk to further entries.
      return true;
    }
    EolValue value = p.getValue();
    // An unset "eol" clears the value, and visiting stops all the same.
    if (value == EolValue.UNSET) {
      eolValue = null;
    }
    else if (value != null) {
      eolValue = value.getString();
    }
    return false;
  }

}
