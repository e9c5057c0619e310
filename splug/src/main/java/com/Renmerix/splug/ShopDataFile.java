/*
 * Persists shop items to plugins/M2M/<path> as whitespace-separated records of the form
 * type:amount:name:lore...:slot. save turns spaces into ^ and colons into `, and load reverses
 * this, so neither separator appears inside a field. save appends one record per call, and load
 * reads every record back into a map from item stack to slot.
 */
package com.Renmerix.splug;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ShopDataFile {
	File file;
	
	public ShopDataFile(String filePath)
	{
		file = new File("plugins" + File.separator + "M2M" + File.separator + filePath);
		
		try
		{
			if(!file.exists())
				file.createNewFile();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public HashMap load()
	{
		HashMap itemMap = new HashMap();
		
		try
		{
			Scanner sc = new Scanner(new FileReader(this.file));
			
			while(sc.hasNext())
			{
				// Example: "STONE:3:My^Sword:Cost`^2.5:10" loads as STONE x3 with the name "My
				// Sword", the lore ["Cost: 2.5"] and slot 10.
				String[] data = sc.next().split(":");
				
				ItemStack stack = new ItemStack(Material.getMaterial(data[0]), Integer.parseInt(data[1]));
				ItemMeta meta = stack.getItemMeta(); 
				
				// The literal "null" means no display name, matching what String.valueOf writes in
				// save.
				if(!data[2].equalsIgnoreCase("null"))
					meta.setDisplayName(data[2].replace('^', ' ').replace('`', ':'));
				
				ArrayList<String> al = new ArrayList<String>(); 
				
				// Fields from index 3 up to the second-to-last are lore lines, and the last field
				// is the slot.
				for(int x = 3; x < data.length - 1; x++)
				{
					StringBuffer s = new StringBuffer();
					for(char c : data[x].toCharArray())
					{
						if(c == '^')
							c = ' ';
						
						else if(c == '`')
							c = ':';
						
						s.append(c);
					}
					al.add(s.toString());
				}
				
				meta.setLore(al);
				stack.setItemMeta(meta);
				
				// The stack is the key, so equal stacks collapse into one entry that keeps the
				// later slot.
				itemMap.put(stack, Integer.parseInt(data[(data.length - 1)]));
			}
			
			sc.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return itemMap;
	}
	
	public void save(ItemStack item, int slot)
	{
		StringBuffer buffer = new StringBuffer();
		
		ItemMeta meta = item.getItemMeta();
		
		buffer.append(item.getType() + ":");
		buffer.append(item.getAmount() + ":");
		// String.valueOf writes "null" when no display name is set, which load recognises.
		buffer.append(String.valueOf(meta.getDisplayName()).replace(':', '`').replace(' ', '^') + ":");
		
		List<String> lore = meta.getLore();
		
		// Items saved through ShopManager always have lore, because addItem adds the cost line.
		for(String a : lore)
		{
			StringBuffer escaped = new StringBuffer();
			
			for(char c : a.toCharArray())
			{
				if(c == ':')
					c = '`';
				
				else if(c == ' ')
					c = '^';
				
				escaped.append(c);
			}
			
			buffer.append(escaped + ":");
		}
		
		// The slot is written last so that load can read it from data[length - 1].
		buffer.append(slot);
		
		try
		{
			BufferedWriter w = new BufferedWriter(new FileWriter(file, true));
			// The trailing space ends the record for Scanner.next, and FileWriter in append mode
			// adds it after existing records.
			w.append(buffer + " ");
			w.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
