// Stand-in for Bukkit's PluginManager: loads plugins from their plugin.yml, enables and disables
// them, and hands events to the @EventHandler methods of their listeners while they are enabled.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager
{
	private record Handler(JavaPlugin plugin, Listener listener, Method method) {}

	private final Server server;
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final List<Handler> handlers = new ArrayList<>();

	public PluginManager(Server server)
	{
		this.server = server;
		// An empty plugin under the name Vault, so getPlugin("Vault") checks pass.
		plugins.put("Vault", new JavaPlugin());
	}

	/** Loads the plugin in a jar or class folder and enables it. */
	@SuppressWarnings("unchecked")
	public void loadPlugin(File source) throws Exception
	{
		URLClassLoader loader = new URLClassLoader(new URL[] { source.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> description;
		try(InputStream in = loader.findResource("plugin.yml").openStream())
		{
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
		String name = (String) description.get("name");
		plugin.init(server, name);
		Map<String, Map<String, String>> declared = (Map<String, Map<String, String>>) description.get("commands");
		if(declared != null)
			declared.forEach((label, command) -> commands.put(label, new Command(command.get("usage"), plugin)));
		plugins.put(name, plugin);
		// Enables at once, inside loadPlugin; Bukkit loads and enables in separate steps.
		plugin.setEnabled(true);
	}

	public JavaPlugin getPlugin(String name)
	{
		return plugins.get(name);
	}

	public Command getCommand(String label)
	{
		Command command = commands.get(label.toLowerCase());
		return command != null && command.getPlugin().isEnabled() ? command : null;
	}

	public void disablePlugin(JavaPlugin plugin)
	{
		plugin.setEnabled(false);
	}

	public void disablePlugins()
	{
		plugins.values().forEach(this::disablePlugin);
	}

	public void registerEvents(Listener listener, JavaPlugin plugin)
	{
		for(Method method : listener.getClass().getMethods())
		{
			if(method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1)
				handlers.add(new Handler(plugin, listener, method));
		}
	}

	public void callEvent(Object event)
	{
		for(Handler handler : handlers)
		{
			// Handlers run in registration order with no priorities; a disabled plugin's handlers
			// are skipped, not unregistered as in Bukkit.
			if(!handler.plugin().isEnabled() || !handler.method().getParameterTypes()[0].isInstance(event))
				continue;
			try
			{
				handler.method().invoke(handler.listener(), event);
			}
			catch(InvocationTargetException | IllegalAccessException e)
			{
				server.print("Could not pass " + event.getClass().getSimpleName() + " to " + handler.plugin().getName());
				(e.getCause() == null ? e : e.getCause()).printStackTrace();
			}
		}
	}
}
