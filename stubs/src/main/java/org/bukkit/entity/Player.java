// Stand-in for Bukkit's Player: a named sender with an inventory, an open inventory and op status.
package org.bukkit.entity;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender
{
	private final PlayerInventory inventory = new PlayerInventory();
	private Inventory openInventory;
	private boolean op;

	public Player(Server server, String name)
	{
		super(server, name);
	}

	@Override
	public void sendMessage(String message)
	{
		server.print("[" + getName() + "] " + message);
	}

	public PlayerInventory getInventory()
	{
		return inventory;
	}

	public void openInventory(Inventory inventory)
	{
		openInventory = inventory;
		server.show(inventory);
	}

	public Inventory getOpenInventory()
	{
		// Bukkit returns an InventoryView; here the inventory is returned, or the player's own
		// when none was opened.
		return openInventory == null ? inventory : openInventory;
	}

	public boolean isOp()
	{
		return op;
	}

	public void setOp(boolean op)
	{
		this.op = op;
	}
}
