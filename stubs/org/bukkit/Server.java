// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.FurnaceSmeltEvent;
import org.bukkit.event.inventory.FurnaceStartSmeltEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.CampfireRecipe;
import org.bukkit.inventory.CookingRecipe;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.CraftingRecipe;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

/**
 * The host: one world, its players, plug-ins loaded from their plugin.yml on the class path, commands,
 * recipes, furnaces and a scheduler that runs when {@link #tick(int)} is called.
 */
public class Server {

    public final World world = new World();
    public final ConsoleCommandSender console = new ConsoleCommandSender();
    /** Every boss bar made, so a caller can see what players are shown. */
    public final List<BossBar> bossBars = new ArrayList<>();

    private final File root;
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();

    /** Plug-ins get their data folders under root/plugins. */
    public Server(File root) {
        this.root = root;
        Bukkit.server = this;
    }

    /** Loads and enables the plug-in that the given plugin.yml on the class path describes. */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin(String resource) throws IOException, ReflectiveOperationException {
        Map<String, Object> values;
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream(resource)) {
            values = new Yaml().load(in);
        }
        PluginDescriptionFile description = new PluginDescriptionFile(values);
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(root, "plugins/" + description.getName()));
        pluginManager.enablePlugin(plugin);
        return plugin;
    }

    public void disablePlugin(JavaPlugin plugin) {
        pluginManager.disablePlugin(plugin);
    }

    public Player join(String name, boolean op) {
        Player player = new Player(name, new Location(world, 0.5, 64, 0.5));
        player.op = op;
        players.put(name, player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player.getName());
        player.online = false;
    }

    /** Runs a command line ("water check", a leading '/' allowed) as the sender. */
    public boolean dispatch(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split(" +");
        PluginCommand command = findCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Completes the last word of a command line as typed so far. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = findCommand(words[0]);
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private PluginCommand findCommand(String label) {
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            PluginCommand command = plugin.getCommand(label.toLowerCase(Locale.ROOT));
            if (command != null) {
                return command;
            }
        }
        return null;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
        }
    }

    /** Fills a crafting grid (3 by 3, row by row) and gives what the result slot shows. */
    public ItemStack craft(ItemStack... matrix) {
        Recipe match = null;
        for (Recipe recipe : recipes.values()) {
            if (recipe instanceof CraftingRecipe crafting && crafting.matches(matrix)) {
                match = recipe;
                break;
            }
        }
        CraftingInventory inventory = new CraftingInventory(matrix, match);
        pluginManager.callEvent(new PrepareItemCraftEvent(inventory));
        return inventory.getResult();
    }

    /**
     * Cooks the source in a furnace or on a campfire block; null when no recipe takes it. Only a
     * furnace fires the furnace events; a campfire gives its recipe's result.
     */
    public ItemStack smelt(Block block, ItemStack source) {
        boolean campfire = block.getType() == Material.CAMPFIRE || block.getType() == Material.SOUL_CAMPFIRE;
        for (Recipe recipe : recipes.values()) {
            if (recipe instanceof CookingRecipe cooking && cooking instanceof CampfireRecipe == campfire
                    && cooking.getInputChoice().test(source)) {
                if (campfire) {
                    return recipe.getResult();
                }
                pluginManager.callEvent(new FurnaceStartSmeltEvent(block, source));
                FurnaceSmeltEvent event = new FurnaceSmeltEvent(block, source, recipe.getResult());
                pluginManager.callEvent(event);
                return event.getResult();
            }
        }
        return null;
    }

    public Collection<Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    public Player getPlayerExact(String name) {
        return players.get(name);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    public boolean addRecipe(Recipe recipe) {
        NamespacedKey key = ((Keyed) recipe).getKey();
        if (recipes.putIfAbsent(key, recipe) != null) {
            throw new IllegalStateException("Duplicate recipe ignored with ID " + key);
        }
        return true;
    }

    public boolean removeRecipe(NamespacedKey key) {
        return recipes.remove(key) != null;
    }

    public BossBar createBossBar(String title, BarColor color, BarStyle style) {
        BossBar bar = new BossBar(title, color, style);
        bossBars.add(bar);
        return bar;
    }
}
