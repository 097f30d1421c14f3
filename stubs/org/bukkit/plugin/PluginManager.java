// Stand-in for the server API's plug-in manager: enabling, the plug-ins present, and events to @EventHandler methods by priority.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	private final Set<String> enabled = new HashSet<String>();
	private final List<Object[]> handlers = new ArrayList<Object[]>();

	public boolean isPluginEnabled(String name) {
		return enabled.contains(name);
	}

	public void setPresent(String name) {
		enabled.add(name);
	}

	/**
	 * Unlike the server API, this runs onEnable again for an already enabled plug-in.
	 */
	public void enablePlugin(JavaPlugin plugin) {
		enabled.add(plugin.getName());
		plugin.setEnabled(true);
		plugin.onEnable();
	}

	public void disablePlugin(JavaPlugin plugin) {
		if (!plugin.isEnabled()) return;
		plugin.setEnabled(false);
		enabled.remove(plugin.getName());
		plugin.onDisable();
		// As a server does, the plug-in's listeners go with it.
		handlers.removeIf(o -> o[3] == plugin);
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		// Only public methods are found here; the server API also registers the listener class's
		// own non-public handlers.
		for (Method m : listener.getClass().getMethods()) {
			EventHandler h = m.getAnnotation(EventHandler.class);
			if (h != null) handlers.add(new Object[] {listener, m, h.priority(), plugin});
		}
		handlers.sort(Comparator.comparingInt(o -> ((Enum<?>) o[2]).ordinal()));
	}

	public void unregisterEvents(Listener listener) {
		handlers.removeIf(o -> o[0] == listener);
	}

	public void callEvent(Object event) {
		for (Object[] o : new ArrayList<Object[]>(handlers)) {
			Method m = (Method) o[1];
			if (!m.getParameterTypes()[0].isInstance(event)) continue;
			try {
				m.invoke(o[0], event);
			} catch (InvocationTargetException e) {
				e.getCause().printStackTrace();
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
