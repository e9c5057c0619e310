// Stand-in for Bukkit's PlayerInventory: 36 slots, the first of them held in the main hand.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory
{
	public PlayerInventory()
	{
		super(36, "Inventory");
	}

	public ItemStack getItemInMainHand()
	{
		// Bukkit's main hand follows the selected hotbar slot.
		return getItem(0) == null ? new ItemStack(Material.AIR) : getItem(0);
	}

	public void setItemInMainHand(ItemStack item)
	{
		setItem(0, item);
	}
}
