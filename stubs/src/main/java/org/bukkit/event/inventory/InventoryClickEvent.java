// Stand-in for Bukkit's InventoryClickEvent: a player's click on a slot of an inventory, or outside it
// at a slot below 0.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent
{
	private final Player whoClicked;
	private final Inventory clickedInventory;
	private final int slot;
	private boolean cancelled;

	public InventoryClickEvent(Player whoClicked, Inventory clickedInventory, int slot)
	{
		this.whoClicked = whoClicked;
		this.clickedInventory = clickedInventory;
		this.slot = slot;
	}

	public Player getWhoClicked()
	{
		return whoClicked;
	}

	public Inventory getClickedInventory()
	{
		return slot < 0 ? null : clickedInventory;
	}

	public ItemStack getCurrentItem()
	{
		return slot < 0 ? null : clickedInventory.getItem(slot);
	}

	public void setCancelled(boolean cancelled)
	{
		// Only stored: nothing reads it, so cancelling changes nothing here.
		this.cancelled = cancelled;
	}
}
