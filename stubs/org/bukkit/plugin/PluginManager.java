// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private record Handler(Plugin plugin, Listener listener, Method method) {
    }

    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Collection<JavaPlugin> getPlugins() {
        return List.copyOf(plugins.values());
    }

    public void enablePlugin(JavaPlugin plugin) {
        plugins.put(plugin.getName(), plugin);
        plugin.onEnable();
    }

    /** Disables the plug-in, then cancels its tasks and drops its listeners. */
    public void disablePlugin(JavaPlugin plugin) {
        plugin.onDisable();
        Bukkit.getScheduler().cancelTasks(plugin);
        handlers.removeIf(handler -> handler.plugin() == plugin);
        plugins.remove(plugin.getName());
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            // Unlike Bukkit, this stub ignores the annotation's priority and ignoreCancelled
            // settings.
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Handler(plugin, listener, method));
            }
        }
    }

    /** Calls every registered handler whose parameter takes this event; a handler's failure is rethrown. */
    public void callEvent(Event event) {
        for (Handler handler : List.copyOf(handlers)) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (ReflectiveOperationException e) {
                    // Bukkit instead logs a handler's exception and goes on to the remaining
                    // handlers.
                    throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to " + handler.plugin().getName(), e);
                }
            }
        }
    }
}
