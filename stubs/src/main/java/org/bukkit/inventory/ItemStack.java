// Stand-in for Bukkit's ItemStack: a type, an amount and a meta; stacks are equal by all three.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack
{
	private final Material type;
	private final int amount;
	private ItemMeta meta = new ItemMeta();

	public ItemStack(Material type)
	{
		this(type, 1);
	}

	public ItemStack(Material type, int amount)
	{
		this.type = type;
		this.amount = amount;
	}

	public Material getType()
	{
		return type;
	}

	public int getAmount()
	{
		return amount;
	}

	public boolean hasItemMeta()
	{
		return !meta.equals(new ItemMeta());
	}

	public ItemMeta getItemMeta()
	{
		// Gives a meta even for AIR, where Bukkit gives null.
		return meta.clone();
	}

	public void setItemMeta(ItemMeta meta)
	{
		this.meta = meta.clone();
	}

	@Override
	public ItemStack clone()
	{
		ItemStack copy = new ItemStack(type, amount);
		copy.setItemMeta(meta);
		return copy;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof ItemStack && type == ((ItemStack) o).type && amount == ((ItemStack) o).amount
				&& meta.equals(((ItemStack) o).meta);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(type, amount, meta);
	}

	@Override
	public String toString()
	{
		return type + " x" + amount + " " + meta;
	}
}
