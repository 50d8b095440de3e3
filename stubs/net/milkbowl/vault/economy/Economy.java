// Stand-in for Vault's Economy and the economy plug-in behind it: balances kept in memory.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

public class Economy {
    private final Map<String, Double> balances = new HashMap<>();

    public double getBalance(String playerName) {
        return balances.getOrDefault(playerName, 0.0);
    }

    /**
     * Vault's depositPlayer returns an EconomyResponse; this returns nothing.
     */
    public void depositPlayer(String playerName, double amount) {
        balances.put(playerName, getBalance(playerName) + amount);
    }
}
