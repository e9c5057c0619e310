// Stand-in for Vault's Permission, played by the stand-in server: an op has every permission.
package net.milkbowl.vault.permission;

import org.bukkit.entity.Player;

public class Permission
{
	public boolean has(Player player, String permission)
	{
		// The permission name is ignored; Vault checks that node.
		return player.isOp();
	}
}
