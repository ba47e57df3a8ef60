package norterex;

/**
 * Resolves a TextMode value from the "text" and "eol" attributes.
 */
class TextAttributeReader implements AttributeVisitor {

  private TextMode textValue;

  public TextMode getTextValue() {
    return textValue;
  }

  @Override
  public boolean visit(EolPropertyEntry p) {
    String key = p.getKey();
    if (!"text".equals(key) && !"eol".equals(key)) {
      return true;
    }
    EolValue value = p.getValue();
    if (value == EolValue.UNSET) {
      // an unset attribute means no text handling
      textValue = TextMode.FALSE;
    }
    else if (value != null) {
      if ("auto".equals(value.getString())) {
        textValue = TextMode.AUTO;
      }
      else {
        // Any set value other than "auto", including an eol value such as "lf", counts as text.
        textValue = TextMode.TRUE;
      }
    }
    // visiting stops once the "eol" attribute has been seen
    return "eol".equals(key);
  }

}
