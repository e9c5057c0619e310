// Stand-in for Bukkit's Material: a few item types for the stand-in server.
package org.bukkit;

public enum Material
{
	AIR, STONE, APPLE, DIAMOND, DIAMOND_SWORD, GOLD_INGOT;

	public static Material getMaterial(String name)
	{
		try
		{
			return valueOf(name);
		}
		catch(IllegalArgumentException e)
		{
			return null;
		}
	}
}
