// Stand-in for Vault's Economy, played by the stand-in server: each player's balance, in memory.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class Economy
{
	private final Map<String, Double> balances = new HashMap<>();

	public double getBalance(Player player)
	{
		return balances.getOrDefault(player.getName(), 0.0);
	}

	/**
	 * Returns nothing; Vault's returns an EconomyResponse.
	 */
	public void depositPlayer(Player player, double amount)
	{
		balances.merge(player.getName(), amount, Double::sum);
	}
}
