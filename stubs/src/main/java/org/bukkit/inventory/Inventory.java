// Stand-in for Bukkit's Inventory: named slots that store copies of the stacks put in.
package org.bukkit.inventory;

public class Inventory
{
	private final String name;
	private final ItemStack[] items;

	public Inventory(int size, String name)
	{
		this.name = name;
		items = new ItemStack[size];
	}

	public String getName()
	{
		return name;
	}

	public int getSize()
	{
		return items.length;
	}

	public ItemStack getItem(int slot)
	{
		return items[slot];
	}

	public void setItem(int slot, ItemStack item)
	{
		items[slot] = item == null ? null : item.clone();
	}

	/**
	 * Bukkit also merges into similar stacks and returns leftovers.
	 */
	public void addItem(ItemStack item)
	{
		for(int slot = 0; slot < items.length; slot++)
		{
			if(items[slot] == null)
			{
				setItem(slot, item);
				return;
			}
		}
	}

	public void remove(ItemStack item)
	{
		for(int slot = 0; slot < items.length; slot++)
		{
			if(item.equals(items[slot]))
				items[slot] = null;
		}
	}
}
