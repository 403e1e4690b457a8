// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** A command declared in a plugin.yml, run by its plug-in's onCommand. */
public class PluginCommand extends Command {

    private final JavaPlugin plugin;
    private final String usage;
    private TabCompleter completer;

    public PluginCommand(String name, JavaPlugin plugin, String usage) {
        super(name);
        this.plugin = plugin;
        this.usage = usage;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    /** An unhandled command shows the plugin.yml usage line. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (plugin.onCommand(sender, this, label, args)) {
            return true;
        }
        if (usage != null && !usage.isEmpty()) {
            sender.sendMessage(usage.replace("<command>", label));
        }
        return false;
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return completer == null ? List.of() : completer.onTabComplete(sender, this, alias, args);
    }
}
