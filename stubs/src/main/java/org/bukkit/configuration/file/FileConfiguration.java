// Stand-in for Bukkit's FileConfiguration: a flat YAML file of settings with defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration
{
	private final File file;
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();

	public FileConfiguration(File file)
	{
		this.file = file;
		if(!file.exists())
			return;
		try(Reader in = new FileReader(file))
		{
			Map<String, Object> loaded = new Yaml().load(in);
			if(loaded != null)
				values.putAll(loaded);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	public void addDefault(String path, Object value)
	{
		defaults.put(path, value);
	}

	public FileConfiguration options()
	{
		return this;
	}

	public void copyDefaults(boolean copy)
	{
		// Copies only the defaults added so far; in Bukkit copyDefaults is a flag applied whenever
		// values are read or saved.
		if(copy)
			defaults.forEach(values::putIfAbsent);
	}

	private Object get(String path)
	{
		// Keys are flat here, with no dotted-path sections as in Bukkit.
		return values.containsKey(path) ? values.get(path) : defaults.get(path);
	}

	public String getString(String path)
	{
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path)
	{
		return Boolean.TRUE.equals(get(path));
	}

	public double getDouble(String path)
	{
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	public void save() throws IOException
	{
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try(Writer out = new FileWriter(file))
		{
			new Yaml(options).dump(values, out);
		}
	}
}
