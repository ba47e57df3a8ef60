package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Hands the owning corrector's settings to code that asks for them through EolConverterProvider.
 */
class SettingsSupplier implements EolConverterProvider {
   final LineEndingCorrector owner;

   SettingsSupplier(LineEndingCorrector owner) {
      this.owner = owner;
   }

   @Override
   @NotNull
   public EolConverter getRepository() {
      return this.owner.settings;
   }
}
