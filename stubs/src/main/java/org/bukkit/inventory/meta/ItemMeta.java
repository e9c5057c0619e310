// Stand-in for Bukkit's ItemMeta: an item's display name and lore; the lore goes in and out as copies.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A class built with new in this stub, unlike Bukkit, whose ItemMeta is an interface the server
 * implements.
 */
public class ItemMeta implements Cloneable
{
	private String displayName;
	private List<String> lore;

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public boolean hasLore()
	{
		return lore != null;
	}

	public List<String> getLore()
	{
		return lore == null ? null : new ArrayList<String>(lore);
	}

	public void setLore(List<String> lore)
	{
		this.lore = (lore == null || lore.isEmpty()) ? null : new ArrayList<String>(lore);
	}

	@Override
	public ItemMeta clone()
	{
		ItemMeta copy = new ItemMeta();
		copy.setDisplayName(displayName);
		copy.setLore(lore);
		return copy;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof ItemMeta && Objects.equals(displayName, ((ItemMeta) o).displayName)
				&& Objects.equals(lore, ((ItemMeta) o).lore);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(displayName, lore);
	}

	@Override
	public String toString()
	{
		return (displayName == null ? "" : displayName + " ") + (lore == null ? "" : lore);
	}
}
