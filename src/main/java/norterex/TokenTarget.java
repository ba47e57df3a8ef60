package norterex;

/**
 * Supplies the account and receives the generated token.
 */
public interface TokenTarget {
    void requestAccount(AccountCallback2 callback);

    void setToken(String token);
}
