/*
 * Immutable holder of a hosting provider's sign-up URL, domain settings, field prompts and hint
 * texts. The constructor sets all of them once, and the getters only read them back; nothing is
 * checked or converted.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The texts that the credentials panel shows for a hosting provider: the sign-up page, the domain
 * suffix (null when the provider's accounts have no domain, so no domain field is shown), the
 * prompts of the fields and the hints below them.
 */
public final class ProviderDescriptor {
    private final String signUpUrl;
    @Nullable
    private final String domainSuffix;
    @Nullable
    private final String domainPrompt;
    private final String userPrompt;
    private final String passwordPrompt;
    private final String loginInfo;
    private final String signUpInfo;
    private final String passwordInfo;

    /**
     * Arguments are stored exactly as given. Only the domain suffix and the domain prompt are
     * marked nullable; the other six are not checked for null.
     */
    public ProviderDescriptor(String signUpUrl, @Nullable String domainSuffix, @Nullable String domainPrompt, String userPrompt,
            String passwordPrompt, String loginInfo, String signUpInfo, String passwordInfo) {
        this.signUpUrl = signUpUrl;
        this.domainSuffix = domainSuffix;
        this.domainPrompt = domainPrompt;
        this.userPrompt = userPrompt;
        this.passwordPrompt = passwordPrompt;
        this.loginInfo = loginInfo;
        this.signUpInfo = signUpInfo;
        this.passwordInfo = passwordInfo;
    }

    public String getSignUpUrl() {
        return signUpUrl;
    }

    @Nullable
    public String getDomainSuffix() {
        return domainSuffix;
    }

    @Nullable
    public String getDomainPrompt() {
        return domainPrompt;
    }

    public String getUserPrompt() {
        return userPrompt;
    }

    public String getPasswordPrompt() {
        return passwordPrompt;
    }

    public String getLoginInfo() {
        return loginInfo;
    }

    public String getSignUpInfo() {
        return signUpInfo;
    }

    public String getPasswordInfo() {
        return passwordInfo;
    }
}
