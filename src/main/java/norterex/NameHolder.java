/*
 * Holds one string fixed at construction; null is accepted as given.
 */
package norterex;

final class NameHolder {
   private final String value;

   public NameHolder(String value) {
      this.value = value;
   }

   public String getValue() {
      return this.value;
   }
}
