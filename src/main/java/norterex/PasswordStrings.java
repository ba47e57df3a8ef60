/*
 * Static source of the fixed English texts for the password and master-password settings; every
 * getter returns a literal except two, which build their text.
 */
package norterex;

import java.io.File;

public class PasswordStrings {

  public static String getPasswordsTitle() {
    return "Passwords";
  }

  public static String getPasswordsName() {
    return "Passwords";
  }

  public static String getMasterPasswordTitle() {
    return "Master Password";
  }

  public static String getMasterPasswordDescription() {
    return "Configure the master password for the encrypted password store";
  }

  public static String getMasterPasswordExplanation() {
    return "The master password is used to protect passwords and passphrases which are used to authenticate with servers.";
  }

  public static String getChangeMasterPasswordTitle() {
    return "Change Master Password";
  }

  /**
   * The label is whatever Messages.get yields for the title string, not the literal itself.
   */
  public static String getChangeMasterPasswordLabel() {
    return Messages.get(getChangeMasterPasswordTitle());
  }

  public static String getChangeMasterPasswordHint() {
    return "Change or reset the master password for the password store.";
  }

  public static String getUseMasterPasswordLabel() {
    return "Use the following master password";
  }

  public static String getMasterPasswordLabel() {
    return "Master Password";
  }

  public static String getRetypeAgainLabel() {
    return "Retype Again";
  }

  public static String getNoMasterPasswordLabel() {
    return "Don't use a master password";
  }

  /**
   * The File is concatenated through its toString, so the path appears as the File renders it; a
   * null argument puts the text null into the message.
   */
  public static String getNoMasterPasswordWarning(final File passwordFile) {
    return "Not using a master password makes your passwords and passphrases readable for everyone who has access to the password file located at " + passwordFile + ". Use this option only if you are sure that this file is safe.";
  }

}
