// Stand-in for Bukkit's static entry point: only what the plugin calls.
package org.bukkit;

import org.bukkit.inventory.Inventory;

public class Bukkit
{
	public static Inventory createInventory(Object owner, int size, String title)
	{
		// The owner is ignored and any size is accepted; Bukkit requires a multiple of 9.
		return new Inventory(size, title);
	}
}
