// Stand-in for Vault's transaction result.
package net.milkbowl.vault.economy;

public class EconomyResponse {

    public final String errorMessage;
    private final boolean success;

    /**
     * Holds no amount or balance, unlike Vault's.
     */
    public EconomyResponse(boolean success, String errorMessage) {
        this.success = success;
        this.errorMessage = errorMessage;
    }

    public boolean transactionSuccess() {
        return success;
    }
}
