/*
 * Supplies the account settings on request and receives the generated token.
 */
package norterex;

public interface TokenTarget {
    void requestAccount(AccountSettingsCallback callback);

    void setToken(String token);
}
