// Stand-in for the Bukkit API (1.12), used in place of a Minecraft server: calls the @EventHandler
// methods of registered listeners, in the order registered; a handler that throws is logged and the rest run.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
	private final Server server;
	private final List<Handler> handlers = new ArrayList<Handler>();

	public PluginManager(Server server) {
		this.server = server;
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		// Only the listener class's own methods count here; Bukkit also takes inherited public
		// ones.
		Method[] methods = listener.getClass().getDeclaredMethods();
		// Run in name order, not by Bukkit's @EventHandler priority; ignoreCancelled is never
		// checked.
		Arrays.sort(methods, Comparator.comparing(Method::getName));
		for (Method method : methods) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
					&& Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
				method.setAccessible(true);
				handlers.add(new Handler(listener, method, plugin));
			}
		}
	}

	public void callEvent(Event event) {
		for (Handler handler : handlers) {
			if (!handler.method.getParameterTypes()[0].isInstance(event)) continue;
			try {
				handler.method.invoke(handler.listener, event);
			} catch (InvocationTargetException | IllegalAccessException e) {
				Throwable cause = e.getCause() != null ? e.getCause() : e;
				server.showError("Could not pass event " + event.getClass().getSimpleName() + " to " + handler.plugin.getName()
						+ " (" + handler.listener.getClass().getSimpleName() + "." + handler.method.getName() + ")", cause);
			}
		}
	}

	private static final class Handler {
		final Listener listener;
		final Method method;
		final Plugin plugin;

		Handler(Listener listener, Method method, Plugin plugin) {
			this.listener = listener;
			this.method = method;
			this.plugin = plugin;
		}
	}
}
