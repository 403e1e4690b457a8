package com.yourname.thirstbar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.FluidCollisionMode;
import org.bukkit.GameMode;
import org.bukkit.Keyed;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Levelled;
import org.bukkit.block.data.Openable;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.block.data.type.Bed;
import org.bukkit.block.data.type.Switch;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.FurnaceSmeltEvent;
import org.bukkit.event.inventory.FurnaceStartSmeltEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.CampfireRecipe;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.FurnaceRecipe;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.Criteria;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

public class WaterBarPlugin extends JavaPlugin implements Listener, TabCompleter {

    /**
     * Items already in players' inventories carry these keys, so changing a key stops those items
     * from being recognized.
     */
    private static final NamespacedKey DIRTY_WATER_KEY = new NamespacedKey("thirstbar", "dirty_water");
    private static final NamespacedKey CLEAN_WATER_KEY = new NamespacedKey("thirstbar", "clean_water");
    private static final NamespacedKey WATERSKIN_KEY = new NamespacedKey("thirstbar", "waterskin");
    private static final NamespacedKey WATERSKIN_CHARGES_KEY = new NamespacedKey("thirstbar", "waterskin_charges");
    private static final NamespacedKey WATERSKIN_DIRTY_KEY = new NamespacedKey("thirstbar", "waterskin_dirty");

    /**
     * At 20 ticks per second: depletion every 10 s, display every 1 s, effects every 2 s.
     */
    private static final long WATER_DEPLETION_INTERVAL_TICKS = 200L;
    private static final long WATER_BAR_UPDATE_INTERVAL_TICKS = 20L;
    private static final long EFFECT_REFRESH_INTERVAL_TICKS = 40L;
    // Built-in defaults; most of them are used when config.yml doesn't set the option.
    private static final int DEFAULT_MAX_WATER = 100;
    private static final int DEFAULT_WARNING_THRESHOLD = 20;
    private static final int DEFAULT_CRITICAL_THRESHOLD = 10;
    private static final int DEFAULT_DEHYDRATION_DAMAGE = 2;
    /**
     * 80 ticks is 4 s between dehydration hits.
     */
    private static final long DEHYDRATION_DAMAGE_INTERVAL_TICKS = 80L;
    private static final int DEFAULT_WATERSKIN_MAX_CHARGES = 3;
    private static final int DIRTY_WATER_RESTORE_AMOUNT = 5;
    private static final int CLEAN_WATER_RESTORE_AMOUNT = 20;
    private static final int DIRTY_WATER_POISON_DURATION_TICKS = 100;
    private static final int DIRTY_WATER_POISON_STRENGTH = 0;
    /**
     * Compared against random.nextInt(100), so 80 means 80 out of 100 fills.
     */
    private static final int DIRTY_WATER_FILL_CHANCE_PERCENT = 80;
    private static final double CAULDRON_FILL_CHANCE = 0.25;
    private static final long CAULDRON_FILL_RATE_TICKS = 100L;
    private static final int CAULDRON_SCAN_RADIUS = 5;
    private static final int DEFAULT_NOTIFICATION_RADIUS = 3;

    private static final long ASYNC_SAVE_INTERVAL_TICKS = 6000L; // Saves all player data every 5 minutes
    private static final long DEHYDRATION_DEATH_WINDOW_MILLIS = 3000L; // How long after being dehydrated a death is attributed to dehydration
    private static final long FILL_COOLDOWN_MILLIS = 200L; // Short cooldown so duplicated interact events can't grab two bottles at once
    private static final int MAX_BAR_LENGTH = 40;
    /**
     * Cook times in ticks: 200 is 10 s in a furnace and 1200 is 60 s on a campfire for bottles.
     * The waterskin campfire default of 600 is 30 s.
     */
    private static final int WATER_PURIFY_FURNACE_TIME = 200;
    private static final int WATER_PURIFY_CAMPFIRE_TIME = 1200;
    private static final int DEFAULT_WATERSKIN_CAMPFIRE_TIME = 600;

    // Legacy effect names mapped to their current names.
    // This keeps older config files working even if their effect names are outdated.
    private static final Map<String, String> LEGACY_EFFECT_NAMES = Map.ofEntries(
            Map.entry("SLOW", "SLOWNESS"),
            Map.entry("CONFUSION", "NAUSEA"),
            Map.entry("DAMAGE_RESISTANCE", "RESISTANCE"),
            Map.entry("FAST_DIGGING", "HASTE"),
            Map.entry("SLOW_DIGGING", "MINING_FATIGUE"),
            Map.entry("HARM", "INSTANT_DAMAGE"),
            Map.entry("HEAL", "INSTANT_HEALTH"),
            Map.entry("JUMP", "JUMP_BOOST"),
            Map.entry("INCREASE_DAMAGE", "STRENGTH"));

    /**
     * Right-clicking one of these with a waterskin uses the block instead of drinking.
     * isInteractable also covers containers, switches, doors and gates, and beds.
     */
    private static final Set<Material> INTERACTABLE_BLOCKS = EnumSet.of(
            Material.CRAFTING_TABLE, Material.CARTOGRAPHY_TABLE, Material.LOOM, Material.SMITHING_TABLE,
            Material.STONECUTTER, Material.GRINDSTONE, Material.LECTERN, Material.ANVIL, Material.CHIPPED_ANVIL,
            Material.DAMAGED_ANVIL, Material.BEACON, Material.COMPOSTER, Material.CAKE, Material.RESPAWN_ANCHOR,
            Material.BELL, Material.FLOWER_POT, Material.CAULDRON, Material.WATER_CAULDRON,
            Material.LAVA_CAULDRON, Material.POWDER_SNOW_CAULDRON, Material.CAMPFIRE, Material.SOUL_CAMPFIRE,
            Material.JUKEBOX, Material.NOTE_BLOCK, Material.REPEATER, Material.COMPARATOR, Material.DAYLIGHT_DETECTOR,
            Material.REDSTONE_WIRE, Material.LEVER, Material.CHISELED_BOOKSHELF, Material.DECORATED_POT, Material.CRAFTER,
            Material.TRIAL_SPAWNER, Material.VAULT);

    // Options a config.yml is expected to contain. Missing ones fall back to the built-in defaults.
    private static final String[] EXPECTED_CONFIG_KEYS = {
            "water-levels.max-water", "water-levels.starting-water", "water-levels.dirty-water-restore", "water-levels.clean-water-restore",
            "water-loss.default-loss", "water-loss.hot-loss", "water-loss.cold-loss", "water-loss.hot-biomes", "water-loss.cold-biomes",
            "water-loss.activity-multipliers.default", "water-loss.activity-multipliers.sprinting", "water-loss.activity-multipliers.jumping",
            "water-loss.activity-multipliers.swimming", "water-loss.activity-multipliers.mining", "water-loss.activity-multipliers.fighting",
            "effects.dirty-water.poison-duration", "effects.dirty-water.poison-strength", "effects.dehydration.damage-amount",
            "effects.dehydration.damage-interval-ticks", "effects.low-water.slowness-duration", "effects.custom-effects.enabled",
            "effects.custom-effects.low", "effects.custom-effects.critical-low", "effects.notification-radius",
            "thresholds.low-water", "thresholds.critical", "display.type", "display.bar-length", "display.filled-symbol",
            "display.empty-symbol", "display.filled-color", "display.empty-color", "display.boss-bar.color",
            "display.boss-bar.style", "display.scoreboard.title", "waterskin.max-charges",
            "waterskin.purification-time-ticks", "cauldron.fill-rate-ticks", "cauldron.fill-chance", "cauldron.scan-radius"
    };

    /**
     * Matched by name from display.type, ignoring case, so renaming a constant changes which
     * config values are accepted.
     */
    private enum DisplayType {
        EXP,
        ACTION_BAR,
        BOSS_BAR,
        SCOREBOARD
    }

    /**
     * Each activity maps to a water-loss.activity-multipliers key of the same name in lower case.
     */
    public enum PlayerActivity {
        SPRINTING, JUMPING, SWIMMING, MINING, FIGHTING
    }

    private final Random random = new Random();

    /**
     * Every writer clamps values to the range 0 to maxWater. The map holds online players only,
     * and a missing entry means their data has not loaded.
     */
    private final Map<UUID, Double> playerWater = new ConcurrentHashMap<>();
    /**
     * Holds at most one running dehydration task per player.
     */
    private final Map<UUID, BukkitRunnable> damageTasks = new HashMap<>();
    private final Map<String, Double> biomeLossRates = new HashMap<>();
    /**
     * Entries are concurrent key sets, because delayed tasks remove activities from them after the
     * event has ended.
     */
    private final Map<UUID, Set<PlayerActivity>> playerActivities = new ConcurrentHashMap<>();
    /**
     * Holds only the effect types this plugin applied, so recovery removes those types and no
     * others.
     */
    private final Map<UUID, Set<PotionEffectType>> activeCustomPotionEffects = new ConcurrentHashMap<>();
    /**
     * The player's own exp progress from before the EXP display took over. It is put back when
     * another display is used or on disable.
     */
    private final Map<UUID, Float> savedExpProgress = new ConcurrentHashMap<>();
    private final Map<UUID, BossBar> bossBars = new ConcurrentHashMap<>();
    private final Map<UUID, Scoreboard> playerScoreboards = new ConcurrentHashMap<>();
    /**
     * The last bar string placed on each player's scoreboard, kept so it can be reset when the bar
     * changes.
     */
    private final Map<UUID, String> scoreboardEntries = new ConcurrentHashMap<>();
    private final Map<UUID, Long> fillCooldowns = new ConcurrentHashMap<>();
    // Stores when a player was last hit by dehydration, so their death message can reflect the cause
    private final Map<UUID, Long> lastDehydrationHits = new ConcurrentHashMap<>();
    /**
     * Used both to remove recipes on reload and disable and to let this plugin's own recipes
     * through the crafting check.
     */
    private final Set<NamespacedKey> registeredRecipeKeys = new HashSet<>();
    /**
     * Guards playerConfig and both save flags. saveQueued means a save task is alive, and
     * savePending means another pass was requested while one ran.
     */
    private final Object saveLock = new Object();
    private volatile boolean saveQueued = false;
    private volatile boolean savePending = false;

    private FileConfiguration config;
    private File playerDataFile;
    private FileConfiguration playerConfig;
    private BukkitTask cauldronTask;

    /**
     * These fields hold clamped values only after loadSettings has run.
     */
    private int maxWater = DEFAULT_MAX_WATER;
    private int warningThreshold = DEFAULT_WARNING_THRESHOLD;
    private int criticalThreshold = DEFAULT_CRITICAL_THRESHOLD;
    private int waterskinMaxCharges = DEFAULT_WATERSKIN_MAX_CHARGES;
    private int notificationRadius = DEFAULT_NOTIFICATION_RADIUS;

    private DisplayType displayType = DisplayType.EXP;
    private int barLength = 10;
    private String filledSymbol = "█";
    private String emptySymbol = "█";
    private ChatColor filledColor = ChatColor.AQUA;
    private ChatColor emptyColor = ChatColor.DARK_GRAY;
    private ChatColor barFrameColor = ChatColor.DARK_GRAY;
    private BarColor bossBarColor = BarColor.BLUE;
    private BarStyle bossBarStyle = BarStyle.SEGMENTED_20;
    private String scoreboardTitle = "Water";

    @Override
    public void onEnable() {
        saveDefaultConfig();
        config = getConfig();
        loadSettings();
        warnAboutMissingOptions();
        loadBiomeLossRates();
        loadPlayerDataFile();

        // Players who are already online when the plugin is enabled get no join event, so their
        // data is loaded here.
        for (Player player : Bukkit.getOnlinePlayers()) {
            loadPlayerData(player.getUniqueId());
        }

        getServer().getPluginManager().registerEvents(this, this);
        // getCommand returns null when the command is not declared in plugin.yml.
        PluginCommand command = getCommand("water");
        if (command != null) {
            command.setTabCompleter(this);
        }

        // Recipes depend on waterskinMaxCharges, so they must be registered after loadSettings.
        registerRecipes();
        startCauldronFiller();
        // These timers are not kept in fields. Only the scheduler's cancellation on disable stops
        // them.
        startTasks();

        // Register PlaceholderAPI expansion if the plugin is present
        if (getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new ThirstPlaceholderExpansion(this).register();
            getLogger().info("PlaceholderAPI expansion registered successfully.");
        } else {
            getLogger().info("PlaceholderAPI not found. Expansion will not be registered.");
        }
    }

    @Override
    public void onDisable() {
        // Displays go first so every online player gets their exp bar and scoreboard back before
        // the plugin stops.
        for (Player player : Bukkit.getOnlinePlayers()) {
            restoreDisplays(player);
        }

        if (cauldronTask != null) {
            cauldronTask.cancel();
            cauldronTask = null;
        }

        damageTasks.values().forEach(BukkitRunnable::cancel);
        damageTasks.clear();
        removeRecipes();

        // Bukkit cancels a plugin's tasks when it is disabled, so the final save runs here on the
        // calling thread. It holds the lock so it cannot interleave with an async save that is
        // still writing.
        synchronized (saveLock) {
            for (Map.Entry<UUID, Double> entry : playerWater.entrySet()) {
                playerConfig.set(entry.getKey().toString() + ".water", entry.getValue());
            }
            try {
                playerConfig.save(playerDataFile);
            } catch (IOException e) {
                getLogger().severe("Failed to save player data: " + e.getMessage());
            }
        }
    }

    private void loadSettings() {
        // Thresholds are clamped so that 0 <= critical <= warning <= maxWater. Example: max 50,
        // low-water 80 and critical 70 become warning 50 and critical 50.
        maxWater = Math.max(1, config.getInt("water-levels.max-water", DEFAULT_MAX_WATER));
        int configuredWarning = Math.max(0, config.getInt("thresholds.low-water", DEFAULT_WARNING_THRESHOLD));
        int configuredCritical = Math.max(0, config.getInt("thresholds.critical", DEFAULT_CRITICAL_THRESHOLD));
        warningThreshold = Math.min(configuredWarning, maxWater);
        criticalThreshold = Math.min(configuredCritical, warningThreshold);
        waterskinMaxCharges = Math.max(1, config.getInt("waterskin.max-charges", DEFAULT_WATERSKIN_MAX_CHARGES));
        // Range (in blocks) within which nearby players see purification notifications
        notificationRadius = Math.max(1, config.getInt("effects.notification-radius", DEFAULT_NOTIFICATION_RADIUS));

        displayType = parseDisplayType(config.getString("display.type", "EXP"));
        // Clamped to the range 1 to MAX_BAR_LENGTH, so 0 becomes 1 and 100 becomes 40.
        barLength = Math.min(MAX_BAR_LENGTH, Math.max(1, config.getInt("display.bar-length", 10)));
        filledSymbol = config.getString("display.filled-symbol", "█");
        emptySymbol = config.getString("display.empty-symbol", "█");
        filledColor = parseColor(config.getString("display.filled-color", "AQUA"), ChatColor.AQUA);
        emptyColor = parseColor(config.getString("display.empty-color", "DARK_GRAY"), ChatColor.DARK_GRAY);
        bossBarColor = parseBarColor(config.getString("display.boss-bar.color", "BLUE"));
        bossBarStyle = parseBarStyle(config.getString("display.boss-bar.style", "SEGMENTED_20"));
        scoreboardTitle = config.getString("display.scoreboard.title", "Water");
    }

    private DisplayType parseDisplayType(String value) {
        if (value == null) {
            return DisplayType.EXP;
        }
        try {
            return DisplayType.valueOf(value.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            getLogger().warning("Unknown display type '" + value
                    + "'. Valid options: EXP, ACTION_BAR, BOSS_BAR, SCOREBOARD. Falling back to EXP.");
            return DisplayType.EXP;
        }
    }

    private ChatColor parseColor(String value, ChatColor fallback) {
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        try {
            // Any ChatColor constant is accepted, including the formatting codes.
            return ChatColor.valueOf(value.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            getLogger().warning("Unknown color '" + value + "'. Using " + fallback.name() + " instead.");
            return fallback;
        }
    }

    private BarColor parseBarColor(String value) {
        if (value != null) {
            try {
                return BarColor.valueOf(value.trim().toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException e) {
                getLogger().warning("Unknown boss bar color '" + value + "'. Using BLUE instead.");
            }
        }
        return BarColor.BLUE;
    }

    private BarStyle parseBarStyle(String value) {
        if (value != null) {
            try {
                return BarStyle.valueOf(value.trim().toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException e) {
                getLogger().warning("Unknown boss bar style '" + value + "'. Using SEGMENTED_20 instead.");
            }
        }
        return BarStyle.SEGMENTED_20;
    }

    // Warns about options that are missing from config.yml.
    private void warnAboutMissingOptions() {
        List<String> missing = new ArrayList<>();
        for (String key : EXPECTED_CONFIG_KEYS) {
            // This only warns. Every read still passes its own built-in fallback.
            if (!config.isSet(key)) {
                missing.add(key);
            }
        }
        if (!missing.isEmpty()) {
            getLogger().warning("Your config.yml is missing " + missing.size()
                    + " option(s); built-in defaults will be used: " + String.join(", ", missing));
            getLogger().warning("Delete config.yml or compare it with the latest version to pick up the new options.");
        }
    }

    private void loadPlayerDataFile() {
        playerDataFile = new File(getDataFolder(), "player.yml");

        if (!playerDataFile.exists()) {
            try {
                playerDataFile.createNewFile();
            } catch (IOException e) {
                getLogger().severe("Could not create player.yml: " + e.getMessage());
            }
        }

        // saveDefaultConfig runs earlier in onEnable and creates the data folder that player.yml
        // is placed in.
        playerConfig = YamlConfiguration.loadConfiguration(playerDataFile);
    }

    private double getStartingWater() {
        // Defaults to maxWater, so new players start full. Out-of-range values are clamped, so 150
        // with a maximum of 100 gives 100, and -5 gives 0.
        return Math.max(0, Math.min(maxWater, config.getInt("water-levels.starting-water", maxWater)));
    }

    private void loadPlayerData(UUID uuid) {
        String key = uuid.toString();
        double startingWater = getStartingWater();
        boolean created = false;
        synchronized (saveLock) {
            if (!playerConfig.contains(key)) {
                // New players start with the configured starting water
                playerConfig.set(key + ".water", startingWater);
                created = true;
            }
        }
        // scheduleSave takes saveLock itself, so it is called after the block that created the
        // entry has released the lock.
        if (created) {
            scheduleSave();
        }
        // Stored values are clamped to the current maximum. Example: with max-water lowered from
        // 100 to 50, a stored 80 loads as 50.
        double waterLevel = playerConfig.getDouble(key + ".water", startingWater);
        playerWater.put(uuid, Math.max(0D, Math.min(maxWater, waterLevel)));
    }

    private void storePlayerWater(UUID uuid, double value) {
        synchronized (saveLock) {
            playerConfig.set(uuid.toString() + ".water", value);
        }
        scheduleSave();
    }

    // Saves player.yml on a background thread; repeated calls are coalesced into one extra pass
    private void scheduleSave() {
        synchronized (saveLock) {
            // At most one async save task exists at a time. While it runs, any number of extra
            // calls collapse into a single repeat, so three calls during one write give one more
            // write, not three.
            if (saveQueued) {
                savePending = true;
                return;
            }
            saveQueued = true;
        }
        // The save runs off the main thread and holds saveLock for the whole write, so writers
        // using the same lock cannot change playerConfig halfway through a save.
        Bukkit.getScheduler().runTaskAsynchronously(this, () -> {
            do {
                synchronized (saveLock) {
                    // Requests made before this write are covered by it. Only a request made after
                    // the lock is released triggers another pass.
                    savePending = false;
                    try {
                        playerConfig.save(playerDataFile);
                    } catch (IOException e) {
                        getLogger().severe("Failed to save player data: " + e.getMessage());
                    }
                    // This is checked while saveLock is still held, so a scheduleSave call cannot
                    // set savePending between the check and the reset of saveQueued and then be
                    // lost.
                    if (!savePending) {
                        saveQueued = false;
                        return;
                    }
                }
            } while (true);
        });
    }

    // Writes the full in-memory state to player.yml, used by autosave
    private void saveAllPlayerData() {
        synchronized (saveLock) {
            // Drinking and depletion only change playerWater, so the file matches memory only
            // after this copy or a per-player store.
            for (Map.Entry<UUID, Double> entry : playerWater.entrySet()) {
                playerConfig.set(entry.getKey().toString() + ".water", entry.getValue());
            }
        }
        scheduleSave();
    }

    // ===== Public API (used by other plugins and the PlaceholderAPI expansion) =====

    public Double getPlayerWaterLevel(UUID uuid) {
        // Online players are answered from memory, which may be ahead of player.yml until the next
        // save.
        Double value = playerWater.get(uuid);
        if (value != null) {
            return value;
        }
        // Fall back to the persisted value for players that aren't cached (e.g. offline players)
        synchronized (saveLock) {
            String key = uuid.toString() + ".water";
            if (playerConfig != null && playerConfig.contains(key)) {
                return playerConfig.getDouble(key, getStartingWater());
            }
        }
        // null means the player is neither cached nor stored. An offline value is returned as
        // stored, without clamping to the current maximum.
        return null;
    }

    public int getMaxWater() {
        return maxWater;
    }

    public int getWarningThreshold() {
        return warningThreshold;
    }

    public int getCriticalThreshold() {
        return criticalThreshold;
    }

    private void registerRecipes() {
        // Old keys are removed first, so a reload that registers the same keys again does not
        // collide with the previous registration.
        removeRecipes();

        ShapelessRecipe dirtyWaterRecipe = new ShapelessRecipe(new NamespacedKey(this, "craft_dirty_water"), createWaterBottle(true));
        dirtyWaterRecipe.addIngredient(Material.GLASS_BOTTLE);
        dirtyWaterRecipe.addIngredient(Material.DIRT);
        addRecipe(dirtyWaterRecipe.getKey(), dirtyWaterRecipe);

        ShapedRecipe waterskinRecipe = new ShapedRecipe(new NamespacedKey(this, "craft_waterskin"), createWaterskin(0, false));
        waterskinRecipe.shape("LSL", "SGS", "LSL");
        waterskinRecipe.setIngredient('L', Material.LEATHER);
        waterskinRecipe.setIngredient('S', Material.STRING);
        waterskinRecipe.setIngredient('G', Material.GLASS_BOTTLE);
        addRecipe(waterskinRecipe.getKey(), waterskinRecipe);

        // Furnace and campfire recipes that purify dirty water bottles and dirty waterskins.
        NamespacedKey waterFurnaceKey = new NamespacedKey(this, "purify_water_furnace");
        // Only bottles built by createWaterBottle(true), with the same name, lore and tag, match
        // this input.
        addRecipe(waterFurnaceKey, new FurnaceRecipe(
                waterFurnaceKey,
                createWaterBottle(false),
                new RecipeChoice.ExactChoice(createWaterBottle(true)),
                0.35F,
                WATER_PURIFY_FURNACE_TIME));

        NamespacedKey waterCampfireKey = new NamespacedKey(this, "purify_water_campfire");
        addRecipe(waterCampfireKey, new CampfireRecipe(
                waterCampfireKey,
                createWaterBottle(false),
                new RecipeChoice.ExactChoice(createWaterBottle(true)),
                0.35F,
                WATER_PURIFY_CAMPFIRE_TIME));

        int campfireTime = Math.max(1, config.getInt("waterskin.purification-time-ticks", DEFAULT_WATERSKIN_CAMPFIRE_TIME));
        // ExactChoice matches the whole item, including the stored charge count, so each charge
        // count needs its own recipe pair. With 3 max charges that makes 4 furnace and 4 campfire
        // recipes for charges 0 to 3.
        for (int charges = 0; charges <= waterskinMaxCharges; charges++) {
            NamespacedKey furnaceKey = new NamespacedKey(this, "purify_waterskin_furnace_" + charges);
            addRecipe(furnaceKey, new FurnaceRecipe(
                    furnaceKey,
                    createWaterskin(charges, false),
                    new RecipeChoice.ExactChoice(createWaterskin(charges, true)),
                    0.5F,
                    WATER_PURIFY_FURNACE_TIME));

            NamespacedKey campfireKey = new NamespacedKey(this, "purify_waterskin_campfire_" + charges);
            addRecipe(campfireKey, new CampfireRecipe(
                    campfireKey,
                    createWaterskin(charges, false),
                    new RecipeChoice.ExactChoice(createWaterskin(charges, true)),
                    0.5F,
                    campfireTime));
        }
    }

    private void addRecipe(NamespacedKey key, Recipe recipe) {
        registeredRecipeKeys.add(key);
        getServer().addRecipe(recipe);
    }

    // Only removes this plugin's own recipe keys.
    private void removeRecipes() {
        for (NamespacedKey key : new HashSet<>(registeredRecipeKeys)) {
            Bukkit.removeRecipe(key);
        }
        registeredRecipeKeys.clear();
    }

    /**
     * The waterskin is plain LEATHER and the bottles are plain POTION, so without this check
     * vanilla recipes would accept them as ordinary ingredients and consume them.
     */
    @EventHandler
    public void onPrepareItemCraft(PrepareItemCraftEvent event) {
        Recipe recipe = event.getRecipe();
        if (recipe == null) {
            return;
        }

        // Only crafting grids that contain one of this plugin's custom items are checked.
        boolean usesCustomItem = false;
        for (ItemStack item : event.getInventory().getMatrix()) {
            if (isCustomItem(item)) {
                usesCustomItem = true;
                break;
            }
        }
        if (!usesCustomItem) {
            return;
        }

        // This plugin's own recipes stay craftable; any other recipe using a custom item is blocked.
        if (recipe instanceof Keyed keyed && registeredRecipeKeys.contains(keyed.getKey())) {
            return;
        }

        // Clearing the result leaves the grid untouched, so the custom items stay in the matrix
        // and are not consumed.
        event.getInventory().setResult(null);
    }

    /**
     * Depletion runs every 10 s. At the default loss of 0.33 with no activity, 100 water lasts
     * about 303 runs, which is roughly 50 minutes.
     */
    private void startTasks() {
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    if (playerWater.containsKey(player.getUniqueId())) {
                        // Players whose data has not been loaded are skipped instead of being
                        // depleted from a default.
                        updatePlayerThirst(player);
                    }
                }
            }
        }.runTaskTimer(this, WATER_DEPLETION_INTERVAL_TICKS, WATER_DEPLETION_INTERVAL_TICKS);

        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    updateWaterBarDisplay(player);
                }
            }
        }.runTaskTimer(this, WATER_BAR_UPDATE_INTERVAL_TICKS, WATER_BAR_UPDATE_INTERVAL_TICKS);

        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    // Effects are only refreshed for players with a cached level. Players without
                    // one keep whatever they have.
                    Double waterLevel = playerWater.get(player.getUniqueId());
                    if (waterLevel != null) {
                        applyCustomPotionEffects(player, waterLevel);
                    }
                }
            }
        }.runTaskTimer(this, EFFECT_REFRESH_INTERVAL_TICKS, EFFECT_REFRESH_INTERVAL_TICKS);

        // Periodically persist all player water levels in a single batched async save.
        new BukkitRunnable() {
            @Override
            public void run() {
                saveAllPlayerData();
            }
        }.runTaskTimer(this, ASYNC_SAVE_INTERVAL_TICKS, ASYNC_SAVE_INTERVAL_TICKS);
    }

    private void startCauldronFiller() {
        if (cauldronTask != null) {
            cauldronTask.cancel();
            cauldronTask = null;
        }
        // Cauldron settings are read once per start, so a reload must restart this task for them
        // to take effect. Defaults: a 25% chance every 100 ticks averages one level per 20 s per
        // exposed cauldron.
        long fillRate = Math.max(1L, config.getLong("cauldron.fill-rate-ticks", CAULDRON_FILL_RATE_TICKS));
        double fillChance = config.getDouble("cauldron.fill-chance", CAULDRON_FILL_CHANCE);
        int radius = Math.max(1, config.getInt("cauldron.scan-radius", CAULDRON_SCAN_RADIUS));

        cauldronTask = new BukkitRunnable() {
            @Override
            public void run() {
                // Track visited blocks per world, so each block is processed at most once per run.
                Map<World, Set<Long>> alreadyChecked = new HashMap<>();

                for (Player player : Bukkit.getOnlinePlayers()) {
                    World world = player.getWorld();

                    // Skip worlds with no rain
                    if (!world.hasStorm()) {
                        continue;
                    }

                    // Shared per-world visited set, so blocks near several players aren't checked twice.
                    Set<Long> checkedInWorld = alreadyChecked.computeIfAbsent(world, key -> new HashSet<>());

                    // Scan a cube of the configured radius around each player
                    Location location = player.getLocation();
                    int baseX = location.getBlockX();
                    int baseY = location.getBlockY();
                    int baseZ = location.getBlockZ();

                    // A cube with radius 5 is 11 × 11 × 11 = 1331 blocks per player in a raining
                    // world.
                    for (int x = -radius; x <= radius; x++) {
                        for (int y = -radius; y <= radius; y++) {
                            for (int z = -radius; z <= radius; z++) {
                                int blockX = baseX + x;
                                int blockY = baseY + y;
                                int blockZ = baseZ + z;

                                // Pack coordinates into a single long to avoid allocating a key object per block
                                long key = packBlock(blockX, blockY, blockZ);
                                // add returns false for a position that was already seen this run,
                                // whichever player's cube reached it first.
                                if (!checkedInWorld.add(key)) {
                                    continue;
                                }

                                Block block = world.getBlockAt(blockX, blockY, blockZ);
                                Material type = block.getType();

                                // Only cauldrons with sky light 15, meaning open to the sky, are
                                // filled.
                                if ((type != Material.CAULDRON && type != Material.WATER_CAULDRON)
                                        || block.getLightFromSky() < 15) {
                                    continue;
                                }
                                // nextDouble is in [0, 1), so a chance of 0 or less never fills
                                // and a chance of 1 or more always fills.
                                if (random.nextDouble() >= fillChance) {
                                    continue;
                                }

                                fillCauldron(block);
                            }
                        }
                    }
                }
            }
        }.runTaskTimer(this, fillRate, fillRate);
    }

    // Packs three block coordinates into one long: 26 bits X, 12 bits Y, 26 bits Z.
    private static long packBlock(int x, int y, int z) {
        return ((long) (x & 0x3FFFFFF) << 38) | ((long) (y & 0xFFF) << 26) | (long) (z & 0x3FFFFFF);
    }

    private void fillCauldron(Block block) {
        if (block.getType() == Material.CAULDRON) {
            // The type is changed first because a plain CAULDRON's data is not Levelled, so
            // reading its data before the change would fail the cast.
            block.setType(Material.WATER_CAULDRON);
            Levelled levelled = (Levelled) block.getBlockData();
            levelled.setLevel(1);
            block.setBlockData(levelled);
            return;
        }
        if (block.getType() == Material.WATER_CAULDRON) {
            Levelled levelled = (Levelled) block.getBlockData();
            if (levelled.getLevel() < levelled.getMaximumLevel()) {
                levelled.setLevel(levelled.getLevel() + 1);
                block.setBlockData(levelled);
            }
        }
    }

    private void consumeCauldronLevel(Block block) {
        if (block.getType() != Material.WATER_CAULDRON) {
            return;
        }
        Levelled levelled = (Levelled) block.getBlockData();
        int level = levelled.getLevel();
        // A water cauldron has no level 0, so taking the last level turns it back into an empty
        // cauldron.
        if (level <= 1) {
            block.setType(Material.CAULDRON);
            return;
        }
        levelled.setLevel(level - 1);
        block.setBlockData(levelled);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!command.getName().equalsIgnoreCase("water")) {
            return false;
        }
        // Handled cases always return true, so Bukkit never prints the plugin.yml usage line for
        // them.
        if (args.length == 0) {
            sendUsage(sender);
            return true;
        }

        String subCommand = args[0].toLowerCase(Locale.ROOT);
        switch (subCommand) {
            case "check":
                return handleCheck(sender, args);
            case "give":
                return handleGive(sender, args);
            case "set":
            case "add":
            case "reset":
                return handleModify(sender, args, subCommand);
            case "reload":
                return handleReload(sender);
            case "help":
                sendHelp(sender);
                return true;
            default:
                sender.sendMessage(ChatColor.RED + "Unknown command. Use /water help");
                return true;
        }
    }

    private boolean handleCheck(CommandSender sender, String[] args) {
        if (args.length >= 2) {
            if (!sender.hasPermission("thirstbar.admin")) {
                sender.sendMessage(ChatColor.RED + "No permission!");
                return true;
            }
            Player target = Bukkit.getPlayerExact(args[1]);
            if (target == null) {
                sender.sendMessage(ChatColor.RED + "Player '" + args[1] + "' is not online.");
                return true;
            }
            // A player whose data has not loaded is reported as full.
            double water = playerWater.getOrDefault(target.getUniqueId(), (double) maxWater);
            sender.sendMessage(ChatColor.AQUA + target.getName() + "'s water level: " + (int) water + "/" + maxWater);
            return true;
        }

        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.YELLOW + "Usage: /water check <player>");
            return true;
        }
        double water = playerWater.getOrDefault(player.getUniqueId(), (double) maxWater);
        player.sendMessage(ChatColor.AQUA + "Your water level: " + (int) water + "/" + maxWater);
        return true;
    }

    private boolean handleGive(CommandSender sender, String[] args) {
        if (!sender.hasPermission("thirstbar.admin")) {
            sender.sendMessage(ChatColor.RED + "No permission!");
            return true;
        }
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use /water give.");
            return true;
        }
        if (args.length < 2) {
            sender.sendMessage(ChatColor.YELLOW + "/water give <clean|dirty|waterskin>");
            return true;
        }

        String type = args[1].toLowerCase(Locale.ROOT);
        ItemStack item;
        switch (type) {
            case "clean":
                item = createWaterBottle(false);
                break;
            case "dirty":
                item = createWaterBottle(true);
                break;
            case "waterskin":
                item = createWaterskin(0, false);
                break;
            default:
                player.sendMessage(ChatColor.RED + "Unknown item '" + args[1] + "'. Use clean, dirty or waterskin.");
                return true;
        }

        giveItem(player, item);
        player.sendMessage(ChatColor.GREEN + "Given " + type + " item.");
        return true;
    }

    private boolean handleModify(CommandSender sender, String[] args, String subCommand) {
        if (!sender.hasPermission("thirstbar.admin")) {
            sender.sendMessage(ChatColor.RED + "No permission!");
            return true;
        }
        if (args.length < 2) {
            sender.sendMessage(ChatColor.YELLOW + "Usage: /water " + subCommand + " <player> [amount]");
            return true;
        }
        Player target = Bukkit.getPlayerExact(args[1]);
        if (target == null) {
            sender.sendMessage(ChatColor.RED + "Player '" + args[1] + "' is not online.");
            return true;
        }

        double current = playerWater.getOrDefault(target.getUniqueId(), (double) maxWater);
        double value;
        // reset ignores any amount and uses the starting level.
        if (subCommand.equals("reset")) {
            value = getStartingWater();
        } else {
            if (args.length < 3) {
                sender.sendMessage(ChatColor.YELLOW + "Usage: /water " + subCommand + " <player> <amount>");
                return true;
            }
            double amount;
            try {
                amount = Double.parseDouble(args[2]);
            } catch (NumberFormatException e) {
                sender.sendMessage(ChatColor.RED + "'" + args[2] + "' is not a valid number.");
                return true;
            }
            // add is relative to the current level. Example: 90 plus 25 with a maximum of 100 ends
            // at 100, and set -5 ends at 0.
            value = subCommand.equals("add") ? current + amount : amount;
        }

        value = Math.max(0, Math.min(maxWater, value));
        setPlayerWater(target, value);
        // A level set to exactly 0 starts damage on the next depletion run, not here.
        if (value > 0) {
            // With water above zero the player shouldn't keep taking dehydration damage
            cancelDamageTask(target.getUniqueId());
        }
        sender.sendMessage(ChatColor.GREEN + target.getName() + "'s water level is now " + (int) value + "/" + maxWater + ".");
        if (!target.equals(sender)) {
            target.sendMessage(ChatColor.AQUA + "Your water level was set to " + (int) value + "/" + maxWater + ".");
        }
        return true;
    }

    private boolean handleReload(CommandSender sender) {
        if (!sender.hasPermission("thirstbar.reload")) {
            sender.sendMessage(ChatColor.RED + "No permission!");
            return true;
        }
        // Displays are removed before the settings change, so nothing shown under the old display
        // type is left behind.
        for (Player player : Bukkit.getOnlinePlayers()) {
            restoreDisplays(player);
        }
        reloadConfig();
        config = getConfig();
        loadSettings();
        warnAboutMissingOptions();
        loadBiomeLossRates();
        registerRecipes();
        // The four timers in startTasks use fixed intervals and are not restarted.
        startCauldronFiller();
        sender.sendMessage(ChatColor.GREEN + "Water configuration reloaded.");
        getLogger().info("Configuration reloaded by " + sender.getName() + ".");
        return true;
    }

    private void sendUsage(CommandSender sender) {
        sender.sendMessage(ChatColor.YELLOW + "Usage: /water <check|give|set|add|reset|reload|help>");
    }

    private void sendHelp(CommandSender sender) {
        sender.sendMessage(ChatColor.GOLD + "Water Commands:");
        sender.sendMessage(ChatColor.YELLOW + "/water check [player] " + ChatColor.WHITE + "- Show a water level");
        if (sender.hasPermission("thirstbar.admin")) {
            sender.sendMessage(ChatColor.YELLOW + "/water give <clean|dirty|waterskin> " + ChatColor.WHITE + "- Give yourself an item");
            sender.sendMessage(ChatColor.YELLOW + "/water set <player> <amount> " + ChatColor.WHITE + "- Set a water level");
            sender.sendMessage(ChatColor.YELLOW + "/water add <player> <amount> " + ChatColor.WHITE + "- Add to a water level");
            sender.sendMessage(ChatColor.YELLOW + "/water reset <player> " + ChatColor.WHITE + "- Reset to the starting level");
        }
        if (sender.hasPermission("thirstbar.reload")) {
            sender.sendMessage(ChatColor.YELLOW + "/water reload " + ChatColor.WHITE + "- Reload the configuration");
        }
        sender.sendMessage(ChatColor.YELLOW + "/water help " + ChatColor.WHITE + "- Show this help");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (!command.getName().equalsIgnoreCase("water")) {
            return Collections.emptyList();
        }
        List<String> options = new ArrayList<>();
        if (args.length == 1) {
            options.add("check");
            options.add("help");
            if (sender.hasPermission("thirstbar.admin")) {
                options.add("give");
                options.add("set");
                options.add("add");
                options.add("reset");
            }
            if (sender.hasPermission("thirstbar.reload")) {
                options.add("reload");
            }
        } else if (args.length == 2) {
            String subCommand = args[0].toLowerCase(Locale.ROOT);
            if (subCommand.equals("give")) {
                if (sender.hasPermission("thirstbar.admin")) {
                    options.addAll(Arrays.asList("clean", "dirty", "waterskin"));
                }
            } else if (subCommand.equals("check") || subCommand.equals("set") || subCommand.equals("add") || subCommand.equals("reset")) {
                // Player names are only offered to admins, even for check, which needs admin only
                // when a name is given.
                if (sender.hasPermission("thirstbar.admin")) {
                    for (Player player : Bukkit.getOnlinePlayers()) {
                        options.add(player.getName());
                    }
                }
            }
        } else if (args.length == 3 && (args[0].equalsIgnoreCase("set") || args[0].equalsIgnoreCase("add"))) {
            if (sender.hasPermission("thirstbar.admin")) {
                options.add("25");
                options.add("50");
                options.add("100");
            }
        }

        // Options are filtered by case-insensitive prefix against the argument being typed.
        String last = args[args.length - 1].toLowerCase(Locale.ROOT);
        List<String> filtered = new ArrayList<>();
        for (String option : options) {
            if (option.toLowerCase(Locale.ROOT).startsWith(last)) {
                filtered.add(option);
            }
        }
        return filtered;
    }

    private void setPlayerWater(Player player, double value) {
        playerWater.put(player.getUniqueId(), value);
        storePlayerWater(player.getUniqueId(), value);
    }

    // ===== Event handlers =====

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        loadPlayerData(event.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        // The last in-memory level is written to player.yml before the cached state is dropped.
        Double water = playerWater.remove(uuid);
        if (water != null) {
            storePlayerWater(uuid, water);
        }
        cancelDamageTask(uuid);
        playerActivities.remove(uuid);
        activeCustomPotionEffects.remove(uuid);
        lastDehydrationHits.remove(uuid);
        fillCooldowns.remove(uuid);
        restoreSavedExp(player);
        scoreboardEntries.remove(uuid);
        playerScoreboards.remove(uuid);
        BossBar bossBar = bossBars.remove(uuid);
        if (bossBar != null) {
            bossBar.removeAll();
        }
    }

    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        // The respawn reset only changes memory. player.yml gets it at the next autosave or on
        // quit.
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        cancelDamageTask(uuid);
        // Clear its active state so any lingering duration-based effects don't persist through death
        playerActivities.remove(uuid);
        activeCustomPotionEffects.remove(uuid);
        // Start the player at the starting water level again
        playerWater.put(uuid, getStartingWater());
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        Long lastHit = lastDehydrationHits.get(player.getUniqueId());
        // Only overrides the death message if the player was actually dehydrated recently,
        // so deaths from anything else (mobs, fall damage, etc.) keep their normal death message.
        if (lastHit == null
                || System.currentTimeMillis() - lastHit > DEHYDRATION_DEATH_WINDOW_MILLIS) {
            return;
        }
        String message = config.getString("effects.dehydration.death-message",
                "%player% died of dehydration");
        // A blank death-message hides the death message completely instead of falling back to
        // vanilla.
        if (message == null || message.trim().isEmpty()) {
            event.setDeathMessage(null);
            return;
        }
        // Color codes in the message use '&'.
        event.setDeathMessage(ChatColor.translateAlternateColorCodes('&', message.replace("%player%", player.getName())));
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        // No destination, nothing to track
        if (event.getTo() == null) {
            return;
        }
        Player player = event.getPlayer();
        // Delayed removal tasks hold this set, not the map entry, so removing the entry on quit or
        // respawn leaves their later removals acting on a detached set.
        Set<PlayerActivity> activities = playerActivities.computeIfAbsent(player.getUniqueId(), key -> ConcurrentHashMap.newKeySet());

        if (player.isSprinting()) {
            activities.add(PlayerActivity.SPRINTING);
        } else {
            activities.remove(PlayerActivity.SPRINTING);
        }

        if (player.isInWater()) {
            activities.add(PlayerActivity.SWIMMING);
        } else {
            activities.remove(PlayerActivity.SWIMMING);
        }

        // Count jumping only while airborne (not on the ground, not in a vehicle, not gliding)
        // with upward movement that hasn't faded out yet.
        if (!player.isOnGround() && !player.isInsideVehicle() && !player.isGliding() && player.getVelocity().getY() > 0.0) {
            activities.add(PlayerActivity.JUMPING);
            // Clear JUMPING again after half a second, so it doesn't just persist for the whole airtime
            Bukkit.getScheduler().runTaskLater(this, () -> activities.remove(PlayerActivity.JUMPING), 10L);
        }
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Set<PlayerActivity> activities = playerActivities.computeIfAbsent(event.getPlayer().getUniqueId(), key -> ConcurrentHashMap.newKeySet());
        // MINING only affects water depletion for ~1 second after a broken block,
        // so a single interaction doesn't keep this elevated indefinitely.
        activities.add(PlayerActivity.MINING);
        Bukkit.getScheduler().runTaskLater(this, () -> activities.remove(PlayerActivity.MINING), 20L);
    }

    @EventHandler
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player player)) {
            return;
        }
        Set<PlayerActivity> activities = playerActivities.computeIfAbsent(player.getUniqueId(), key -> ConcurrentHashMap.newKeySet());
        // FIGHTING, like MINING, is only active briefly after a hit dealt.
        activities.add(PlayerActivity.FIGHTING);
        Bukkit.getScheduler().runTaskLater(this, () -> activities.remove(PlayerActivity.FIGHTING), 20L);
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack item = event.getItem();
        if (item == null) {
            return;
        }

        // The hand is null for physical actions, which are treated as the main hand.
        EquipmentSlot hand = event.getHand() == null ? EquipmentSlot.HAND : event.getHand();
        Action action = event.getAction();

        if (action == Action.RIGHT_CLICK_BLOCK || action == Action.RIGHT_CLICK_AIR) {
            Block clickedBlock = event.getClickedBlock();
            if (clickedBlock == null || !isWaterSource(clickedBlock) && !isInteractable(clickedBlock)) {
                // A click passes through fluids, so open water is found along the player's line of sight.
                clickedBlock = player.getTargetBlockExact(5, FluidCollisionMode.ALWAYS);
            }
            if (clickedBlock != null && isWaterSource(clickedBlock)) {
                if (item.getType() == Material.GLASS_BOTTLE) {
                    // fillGlassBottle also returns true during the fill cooldown, so the event is
                    // still cancelled and vanilla cannot fill a plain water bottle from the same
                    // click.
                    if (fillGlassBottle(player, hand, clickedBlock)) {
                        event.setCancelled(true);
                    }
                    return;
                }
                if (isWaterskin(item) && getWaterskinCharges(item) == 0) {
                    if (fillWaterskin(player, hand, clickedBlock)) {
                        event.setCancelled(true);
                    }
                    return;
                }
                // Any other item aimed at a water source stops here, so a charged waterskin is not
                // drunk while the player points at water.
                return;
            }
        }

        if (!isWaterskin(item)) {
            return;
        }

        // Drink if the player is aiming at nothing, or at a block that doesn't do anything useful on-click
        boolean drink = action == Action.RIGHT_CLICK_AIR
                || (action == Action.RIGHT_CLICK_BLOCK
                && (event.getClickedBlock() == null || !isInteractable(event.getClickedBlock())));
        // Only a successful drink cancels the event. An empty waterskin lets the click go through.
        if (drink && drinkFromWaterskin(player, item, hand)) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlayerDrink(PlayerItemConsumeEvent event) {
        if (event.getItem() == null || !event.getItem().hasItemMeta()) {
            return;
        }
        ItemStack consumedItem = event.getItem();
        // Vanilla consumption still proceeds afterwards. A plain water bottle carries neither key
        // and restores nothing.
        if (consumedItem.getItemMeta().getPersistentDataContainer().has(DIRTY_WATER_KEY)) {
            restoreWater(event.getPlayer(), true);
        } else if (consumedItem.getItemMeta().getPersistentDataContainer().has(CLEAN_WATER_KEY)) {
            restoreWater(event.getPlayer(), false);
        }
    }

    @EventHandler
    public void onFurnaceStart(FurnaceStartSmeltEvent event) {
        if (isDirtyWater(event.getSource()) || isDirtyWaterskin(event.getSource())) {
            notifyNearbyPlayers(event.getBlock(), ChatColor.GOLD + "Water purification started...");
        }
    }

    @EventHandler
    public void onFurnaceCook(FurnaceSmeltEvent event) {
        if (isDirtyWater(event.getSource())) {
            event.setResult(createWaterBottle(false));
            notifyNearbyPlayers(event.getBlock(), ChatColor.GREEN + "Water purified in furnace!");
        } else if (isDirtyWaterskin(event.getSource())) {
            // The result is rebuilt from the source's charge count, so charges survive
            // purification.
            event.setResult(createWaterskin(getWaterskinCharges(event.getSource()), false));
            notifyNearbyPlayers(event.getBlock(), ChatColor.GREEN + "Waterskin purified!");
        }
    }

    // ===== Item / water source helpers =====

    private boolean isWaterSource(Block block) {
        Material type = block.getType();
        // Material.WATER covers both source and flowing water, and a water cauldron counts at any
        // level.
        if (type == Material.WATER || type == Material.WATER_CAULDRON) {
            return true;
        }
        // Waterlogged blocks (slabs, stairs, etc.) count as water sources too
        BlockData data = block.getBlockData();
        return data instanceof Waterlogged waterlogged && waterlogged.isWaterlogged();
    }

    private boolean isInteractable(Block block) {
        if (INTERACTABLE_BLOCKS.contains(block.getType())) {
            return true;
        }
        BlockState state = block.getState();
        // Any container with an inventory counts as interactable, so a waterskin click opens it
        // instead of drinking.
        if (state instanceof InventoryHolder) {
            return true;
        }
        BlockData data = block.getBlockData();
        return data instanceof Switch || data instanceof Openable || data instanceof Bed;
    }

    private boolean isCustomItem(ItemStack item) {
        if (item == null || !item.hasItemMeta()) {
            return false;
        }
        return isWaterskin(item)
                || item.getItemMeta().getPersistentDataContainer().has(DIRTY_WATER_KEY)
                || item.getItemMeta().getPersistentDataContainer().has(CLEAN_WATER_KEY);
    }

    private boolean fillGlassBottle(Player player, EquipmentSlot hand, Block source) {
        UUID uuid = player.getUniqueId();
        long now = System.currentTimeMillis();
        Long lastFill = fillCooldowns.get(uuid);
        // During the cooldown, true is returned without giving anything, so the caller still
        // cancels the event.
        if (lastFill != null && now - lastFill < FILL_COOLDOWN_MILLIS) {
            return true;
        }
        if (!takeOneItemFromHand(player, hand, Material.GLASS_BOTTLE)) {
            return false;
        }
        // The cooldown starts only once a bottle has actually been taken.
        fillCooldowns.put(uuid, now);
        // Cauldrons always give clean water; other water sources give dirty water most of the time
        boolean fromCauldron = source.getType() == Material.WATER_CAULDRON;
        // nextInt(100) gives 0 to 99, so values 0 to 79 make the water dirty, which is 80%.
        boolean dirty = !fromCauldron && random.nextInt(100) < DIRTY_WATER_FILL_CHANCE_PERCENT;
        giveItem(player, createWaterBottle(dirty));
        consumeCauldronLevel(source);
        player.playSound(player.getLocation(), Sound.ITEM_BOTTLE_FILL, 1.0F, 1.0F);
        return true;
    }

    private boolean fillWaterskin(Player player, EquipmentSlot hand, Block source) {
        UUID uuid = player.getUniqueId();
        long now = System.currentTimeMillis();
        Long lastFill = fillCooldowns.get(uuid);
        if (lastFill != null && now - lastFill < FILL_COOLDOWN_MILLIS) {
            return true;
        }
        ItemStack handItem = getHandItem(player, hand);
        // Only an empty waterskin can be filled.
        if (handItem == null || !isWaterskin(handItem) || getWaterskinCharges(handItem) > 0) {
            return false;
        }
        fillCooldowns.put(uuid, now);
        // Waterskins always come out full and dirty, even from a cauldron. With a stack, one filled
        // waterskin goes to the inventory and the rest of the stack stays in hand.
        if (handItem.getAmount() > 1) {
            handItem.setAmount(handItem.getAmount() - 1);
            setHandItem(player, hand, handItem);
            giveItem(player, createWaterskin(waterskinMaxCharges, true));
        } else {
            setHandItem(player, hand, createWaterskin(waterskinMaxCharges, true));
        }
        consumeCauldronLevel(source);
        player.playSound(player.getLocation(), Sound.ITEM_BOTTLE_FILL, 1.0F, 1.0F);
        return true;
    }

    private boolean drinkFromWaterskin(Player player, ItemStack waterskin, EquipmentSlot hand) {
        int charges = getWaterskinCharges(waterskin);
        // Charges are read from the item's tag, and a waterskin without a charge tag counts as
        // empty.
        if (charges <= 0) {
            actionBar(player, ChatColor.RED + "Waterskin is empty!");
            return false;
        }
        boolean isDirty = isWaterskinDirty(waterskin);
        restoreWater(player, isDirty);
        actionBar(player, ChatColor.AQUA + "You take a drink.");
        player.playSound(player.getLocation(), Sound.ENTITY_GENERIC_DRINK, 1.0F, 1.0F);
        // Only one waterskin of a stack is drunk from; the rest stays in hand
        if (waterskin.getAmount() > 1) {
            waterskin.setAmount(waterskin.getAmount() - 1);
            setHandItem(player, hand, waterskin);
            giveItem(player, createWaterskin(charges - 1, isDirty));
        } else {
            // Drinking the last charge leaves an empty waterskin in hand rather than removing it.
            setHandItem(player, hand, createWaterskin(charges - 1, isDirty));
        }
        return true;
    }

    private void restoreWater(Player player, boolean dirty) {
        UUID uuid = player.getUniqueId();
        double currentWater = playerWater.getOrDefault(uuid, (double) maxWater);
        int restoreAmount = dirty
                ? config.getInt("water-levels.dirty-water-restore", DIRTY_WATER_RESTORE_AMOUNT)
                : config.getInt("water-levels.clean-water-restore", CLEAN_WATER_RESTORE_AMOUNT);
        // A negative configured restore amount counts as 0. Example: 95 plus a clean restore of 20
        // is capped at 100.
        playerWater.put(uuid, Math.max(0, Math.min(maxWater, currentWater + Math.max(0, restoreAmount))));
        if (dirty) {
            int poisonDuration = Math.max(1, config.getInt("effects.dirty-water.poison-duration", DIRTY_WATER_POISON_DURATION_TICKS));
            int poisonStrength = Math.max(0, config.getInt("effects.dirty-water.poison-strength", DIRTY_WATER_POISON_STRENGTH));
            player.addPotionEffect(new PotionEffect(PotionEffectType.POISON, poisonDuration, poisonStrength));
        }
    }

    private ItemStack getHandItem(Player player, EquipmentSlot hand) {
        return hand == EquipmentSlot.OFF_HAND ? player.getInventory().getItemInOffHand() : player.getInventory().getItemInMainHand();
    }

    private void setHandItem(Player player, EquipmentSlot hand, ItemStack item) {
        if (hand == EquipmentSlot.OFF_HAND) {
            player.getInventory().setItemInOffHand(item);
        } else {
            player.getInventory().setItemInMainHand(item);
        }
    }

    private boolean takeOneItemFromHand(Player player, EquipmentSlot hand, Material material) {
        ItemStack handItem = getHandItem(player, hand);
        if (handItem != null && handItem.getType() == material) {
            if (handItem.getAmount() > 1) {
                handItem.setAmount(handItem.getAmount() - 1);
                setHandItem(player, hand, handItem);
            } else {
                setHandItem(player, hand, null);
            }
            return true;
        }
        return false;
    }

    private void giveItem(Player player, ItemStack item) {
        Map<Integer, ItemStack> leftover = player.getInventory().addItem(item);
        if (!leftover.isEmpty()) {
            // The item is a single stack, so the leftover map has at most one entry to drop.
            player.getWorld().dropItemNaturally(player.getLocation(), leftover.values().iterator().next());
        }
    }

    // ===== Item creation =====

    private ItemStack createWaterBottle(boolean isDirty) {
        ItemStack bottle = new ItemStack(Material.POTION);
        ItemMeta meta = bottle.getItemMeta();
        if (meta == null) {
            return bottle;
        }
        NamespacedKey key = isDirty ? DIRTY_WATER_KEY : CLEAN_WATER_KEY;

        meta.setDisplayName(isDirty ? ChatColor.DARK_GRAY + "Dirty Water" : ChatColor.AQUA + "Clean Water");
        // Only the presence of the tag is checked, never its byte value.
        meta.getPersistentDataContainer().set(key, PersistentDataType.BYTE, (byte) 1);
        meta.setLore(isDirty
                ? Collections.singletonList(ChatColor.GRAY + "Can be purified in a furnace or campfire")
                : Collections.singletonList(ChatColor.BLUE + "Safe to drink"));

        bottle.setItemMeta(meta);
        return bottle;
    }

    private ItemStack createWaterskin(int charges, boolean isDirty) {
        ItemStack waterskin = new ItemStack(Material.LEATHER);
        ItemMeta meta = waterskin.getItemMeta();
        if (meta == null) {
            return waterskin;
        }
        // Charges are kept within 0 to max. Example: 5 with a maximum of 3 stores 3.
        int clampedCharges = Math.max(0, Math.min(waterskinMaxCharges, charges));

        meta.getPersistentDataContainer().set(WATERSKIN_KEY, PersistentDataType.BYTE, (byte) 1);
        meta.getPersistentDataContainer().set(WATERSKIN_CHARGES_KEY, PersistentDataType.INTEGER, clampedCharges);
        meta.getPersistentDataContainer().set(WATERSKIN_DIRTY_KEY, PersistentDataType.BYTE, (byte) (isDirty ? 1 : 0));

        meta.setDisplayName(isDirty ? ChatColor.DARK_GRAY + "Dirty Waterskin" : ChatColor.AQUA + "Waterskin");
        // The enchantment gives the item a glint, and HIDE_ENCHANTS keeps its line out of the
        // tooltip.
        meta.addEnchant(Enchantment.INFINITY, 1, true);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);

        List<String> lore = new ArrayList<>();
        if (clampedCharges == 0) {
            lore.add(ChatColor.GRAY + "Empty");
        } else {
            lore.add(ChatColor.GRAY + "Charges: " + clampedCharges + "/" + waterskinMaxCharges);
        }
        meta.setLore(lore);

        waterskin.setItemMeta(meta);
        return waterskin;
    }

    private boolean isWaterskin(ItemStack item) {
        return item != null && item.hasItemMeta() && item.getItemMeta().getPersistentDataContainer().has(WATERSKIN_KEY);
    }

    private int getWaterskinCharges(ItemStack waterskin) {
        if (!isWaterskin(waterskin)) {
            return 0;
        }
        return waterskin.getItemMeta().getPersistentDataContainer().getOrDefault(WATERSKIN_CHARGES_KEY, PersistentDataType.INTEGER, 0);
    }

    private boolean isWaterskinDirty(ItemStack waterskin) {
        if (!isWaterskin(waterskin)) {
            return false;
        }
        Byte dirty = waterskin.getItemMeta().getPersistentDataContainer().getOrDefault(WATERSKIN_DIRTY_KEY, PersistentDataType.BYTE, (byte) 0);
        return dirty == 1;
    }

    private boolean isDirtyWaterskin(ItemStack item) {
        return isWaterskin(item) && isWaterskinDirty(item);
    }

    private boolean isDirtyWater(ItemStack item) {
        return item != null && item.hasItemMeta()
                && item.getItemMeta().getPersistentDataContainer().has(DIRTY_WATER_KEY);
    }

    private void notifyNearbyPlayers(Block block, String message) {
        // getNearbyEntities searches a box, not a sphere, extending notificationRadius in each
        // axis from the block's location.
        for (Entity entity : block.getWorld().getNearbyEntities(block.getLocation(), notificationRadius, notificationRadius, notificationRadius)) {
            if (entity instanceof Player player) {
                actionBar(player, message);
            }
        }
    }

    // ===== Thirst logic =====

    private boolean isThirstActive(Player player) {
        GameMode gameMode = player.getGameMode();
        // Creative and spectator players neither lose water nor take dehydration damage.
        return gameMode == GameMode.SURVIVAL || gameMode == GameMode.ADVENTURE;
    }

    private void loadBiomeLossRates() {
        biomeLossRates.clear();
        double hotLoss = config.getDouble("water-loss.hot-loss", 0.66);
        double coldLoss = config.getDouble("water-loss.cold-loss", 0.16);
        double defaultLoss = config.getDouble("water-loss.default-loss", 0.33);

        // Cold biomes are written second, so a biome listed as both hot and cold gets the cold
        // loss rate. Names are upper-cased to match Biome.name().
        for (String biome : config.getStringList("water-loss.hot-biomes")) {
            biomeLossRates.put(biome.toUpperCase(Locale.ROOT), hotLoss);
        }
        for (String biome : config.getStringList("water-loss.cold-biomes")) {
            biomeLossRates.put(biome.toUpperCase(Locale.ROOT), coldLoss);
        }
        // "DEFAULT" is a reserved key used for any biome not in either list.
        biomeLossRates.put("DEFAULT", defaultLoss);
    }

    private void updatePlayerThirst(Player player) {
        if (!isThirstActive(player)) {
            return;
        }
        UUID uuid = player.getUniqueId();
        double currentWater = playerWater.getOrDefault(uuid, (double) maxWater);

        String biomeName = player.getLocation().getBlock().getBiome().name().toUpperCase(Locale.ROOT);
        // A missing DEFAULT entry falls back to 0.33.
        double lossRate = biomeLossRates.getOrDefault(biomeName, biomeLossRates.getOrDefault("DEFAULT", 0.33));

        Set<PlayerActivity> activities = playerActivities.getOrDefault(uuid, Collections.emptySet());
        double activityMultiplier = config.getDouble("water-loss.activity-multipliers.default", 1.0);
        // Each active state multiplies loss, so being in several at once compounds (e.g. 1.25 * 1.5 = 1.875x)
        if (activities.contains(PlayerActivity.SPRINTING)) {
            activityMultiplier *= config.getDouble("water-loss.activity-multipliers.sprinting", 1.0);
        }
        if (activities.contains(PlayerActivity.JUMPING)) {
            activityMultiplier *= config.getDouble("water-loss.activity-multipliers.jumping", 1.0);
        }
        if (activities.contains(PlayerActivity.SWIMMING)) {
            activityMultiplier *= config.getDouble("water-loss.activity-multipliers.swimming", 1.0);
        }
        if (activities.contains(PlayerActivity.MINING)) {
            activityMultiplier *= config.getDouble("water-loss.activity-multipliers.mining", 1.0);
        }
        if (activities.contains(PlayerActivity.FIGHTING)) {
            activityMultiplier *= config.getDouble("water-loss.activity-multipliers.fighting", 1.0);
        }
        // A negative product of multipliers is treated as zero, so activity alone can never raise
        // water.
        lossRate *= Math.max(0D, activityMultiplier);

        // Example: a hot biome loss of 0.66 with a sprinting multiplier of 1.5 removes 0.99 per
        // run, which is one run every 10 seconds.
        double newWater = Math.max(0, Math.min(maxWater, currentWater - lossRate));
        playerWater.put(uuid, newWater);

        // In ACTION_BAR mode the bar text already shows "Low water!", so this separate warning is
        // skipped there.
        if (newWater <= warningThreshold && newWater > 0 && displayType != DisplayType.ACTION_BAR) {
            actionBar(player, ChatColor.YELLOW + "Low water! (" + (int) newWater + "/" + maxWater + ")");
        }

        // Reaching zero starts dehydration damage. Any positive level stops it on the next
        // depletion run.
        if (newWater <= 0) {
            startDehydrationTask(player);
        } else {
            cancelDamageTask(uuid);
        }
    }

    private void cancelDamageTask(UUID uuid) {
        BukkitRunnable task = damageTasks.remove(uuid);
        if (task != null) {
            task.cancel();
        }
    }

    private void startDehydrationTask(Player player) {
        UUID uuid = player.getUniqueId();
        // At most one dehydration task exists per player, keyed by UUID.
        if (damageTasks.containsKey(uuid)) {
            return;
        }

        int damageAmount = Math.max(0, config.getInt("effects.dehydration.damage-amount", DEFAULT_DEHYDRATION_DAMAGE));
        // The interval is at least 20 ticks (1 s). The defaults of 2 damage every 80 ticks mean
        // one heart every 4 s. A running task keeps the values it started with until it ends.
        long intervalTicks = Math.max(20L, config.getLong("effects.dehydration.damage-interval-ticks", DEHYDRATION_DAMAGE_INTERVAL_TICKS));

        // A player with no cached entry counts as having 1.0 water, so the task ends once a player
        // has quit and their entry is gone.
        BukkitRunnable task = new BukkitRunnable() {
            @Override
            public void run() {
                // Stop as soon as the player is gone, dead, not supposed to take thirst damage, or has water again
                if (!player.isOnline() || player.isDead() || !isThirstActive(player)
                        || playerWater.getOrDefault(uuid, 1.0) > 0) {
                    cancel();
                    damageTasks.remove(uuid);
                    return;
                }
                if (damageAmount > 0) {
                    // The timestamp is stored before damage is dealt, because a fatal hit raises
                    // PlayerDeathEvent inside player.damage(), and onPlayerDeath must already see
                    // it to replace the death message.
                    lastDehydrationHits.put(uuid, System.currentTimeMillis());
                    player.damage(damageAmount);
                }
                actionBar(player, ChatColor.RED + "Dehydrated! (-" + formatHearts(damageAmount) + " hearts)");
            }
        };
        task.runTaskTimer(this, intervalTicks, intervalTicks);
        damageTasks.put(uuid, task);
    }

    private String formatHearts(int damageAmount) {
        // Half a point of health per heart, so 2 gives "1.0" and 3 gives "1.5". Locale.ROOT keeps
        // the decimal point.
        return String.format(Locale.ROOT, "%.1f", damageAmount / 2.0);
    }

    private void applyCustomPotionEffects(Player player, double waterLevel) {
        UUID uuid = player.getUniqueId();
        Set<PotionEffectType> appliedEffects = activeCustomPotionEffects.computeIfAbsent(uuid, key -> ConcurrentHashMap.newKeySet());

        boolean useCustomEffects = config.getBoolean("effects.custom-effects.enabled", false);
        // Without custom effects, the only effect used is slowness, and only at or below the
        // critical threshold.
        boolean useLegacySlowness = !useCustomEffects && waterLevel <= criticalThreshold;

        if (!useCustomEffects && !useLegacySlowness) {
            clearAppliedEffects(player, appliedEffects);
            return;
        }

        List<PotionEffect> wanted = new ArrayList<>();
        // The critical list replaces the low list rather than adding to it. Above the warning
        // threshold, nothing is wanted.
        if (useCustomEffects) {
            if (waterLevel <= criticalThreshold) {
                wanted.addAll(parseEffects("effects.custom-effects.critical-low"));
            } else if (waterLevel <= warningThreshold) {
                wanted.addAll(parseEffects("effects.custom-effects.low"));
            }
        } else {
            PotionEffectType slownessType = resolvePotionType(config.getString("effects.low-water.slowness-type", "SLOWNESS"));
            if (slownessType != null) {
                int duration = Math.max(1, config.getInt("effects.low-water.slowness-duration", 60));
                int amplifier = Math.max(0, config.getInt("effects.low-water.slowness-amplifier", 0));
                // The legacy slowness lasts 60 ticks (3 s) by default, which outlasts the 40-tick
                // refresh, so it has no gap while water stays critical.
                wanted.add(new PotionEffect(slownessType, duration, amplifier, true, false, false));
            }
        }

        // Everything this plugin applied is cleared before the wanted list is added again, so
        // types that left the list are removed and the others are renewed.
        clearAppliedEffects(player, appliedEffects);
        // A dead player gets effects cleared but none added again.
        if (player.isDead()) {
            return;
        }
        for (PotionEffect effect : wanted) {
            player.addPotionEffect(effect);
            appliedEffects.add(effect.getType());
        }
    }

    private void clearAppliedEffects(Player player, Set<PotionEffectType> appliedEffects) {
        for (PotionEffectType type : appliedEffects) {
            if (player.hasPotionEffect(type)) {
                player.removePotionEffect(type);
            }
        }
        appliedEffects.clear();
    }

    private List<PotionEffect> parseEffects(String path) {
        List<PotionEffect> effects = new ArrayList<>();
        for (Map<?, ?> effectMap : config.getMapList(path)) {
            Object typeValue = effectMap.get("type");
            if (!(typeValue instanceof String typeName)) {
                getLogger().warning("Skipped an effect in " + path + " because it has no valid 'type' name.");
                continue;
            }
            PotionEffectType type = resolvePotionType(typeName);
            if (type == null) {
                getLogger().warning("Unknown potion effect '" + typeValue + "' in " + path + ".");
                continue;
            }
            // Each entry looks like {type: SLOWNESS, duration: 100, amplifier: 1}. Duration
            // defaults to 200 ticks with a minimum of 1, and amplifier defaults to 0 with a
            // minimum of 0.
            int duration = readInt(effectMap.get("duration"), 200);
            int amplifier = readInt(effectMap.get("amplifier"), 0);
            effects.add(new PotionEffect(type, Math.max(1, duration), Math.max(0, amplifier), true, false, false));
        }
        return effects;
    }

    private int readInt(Object value, int fallback) {
        if (value instanceof Number number) {
            // A numeric value is truncated, so 1.5 reads as 1. A string must be a whole number, or
            // the fallback is used.
            return number.intValue();
        }
        if (value instanceof String text) {
            try {
                return Integer.parseInt(text.trim());
            } catch (NumberFormatException ignored) {
                return fallback;
            }
        }
        return fallback;
    }

    private PotionEffectType resolvePotionType(String name) {
        if (name == null || name.trim().isEmpty()) {
            return null;
        }
        String cleaned = name.trim().toUpperCase(Locale.ROOT);

        PotionEffectType type = PotionEffectType.getByName(cleaned);
        if (type != null) {
            return type;
        }

        // If it's a legacy name, map it to its current name
        String replacement = LEGACY_EFFECT_NAMES.get(cleaned);
        // A current name always wins. The legacy table is only consulted when the exact name is
        // unknown.
        if (replacement != null) {
            type = PotionEffectType.getByName(replacement);
            if (type != null) {
                getLogger().warning("Potion effect '" + cleaned + "' is outdated; use '" + replacement + "' instead.");
            }
        }
        return type;
    }

    // ===== Water bar display =====

    private void updateWaterBarDisplay(Player player) {
        Double waterValue = playerWater.get(player.getUniqueId());
        if (waterValue == null) {
            return;
        }
        double percentage = Math.max(0D, Math.min(1D, waterValue / maxWater));

        switch (displayType) {
            case EXP:
                // putIfAbsent keeps the exp the player had before the first update. Using put
                // would replace it every second with the water percentage that was set last time.
                savedExpProgress.putIfAbsent(player.getUniqueId(), player.getExp());
                player.setExp((float) percentage);
                break;
            case ACTION_BAR:
                restoreSavedExp(player);
                actionBar(player, buildActionBarText(waterValue, percentage));
                break;
            case BOSS_BAR:
                restoreSavedExp(player);
                updateBossBar(player, waterValue, percentage);
                break;
            case SCOREBOARD:
                restoreSavedExp(player);
                updateScoreboard(player, percentage);
                break;
        }
    }

    private String buildActionBarText(double waterValue, double percentage) {
        StringBuilder builder = new StringBuilder();
        if (waterValue <= criticalThreshold) {
            builder.append(ChatColor.DARK_RED).append("Low water! ");
        } else if (waterValue <= warningThreshold) {
            builder.append(ChatColor.YELLOW).append("Low water! ");
        }
        builder.append(buildBar(percentage));
        builder.append(ChatColor.GRAY).append(" ").append((int) waterValue).append("/").append(maxWater);
        return builder.toString();
    }

    public String buildBar(double percentage) {
        // Rounded to the nearest cell. Example: 0.46 of a 10-cell bar gives 5 filled cells and 5
        // empty ones.
        int filled = (int) Math.round(percentage * barLength);
        if (filled < 0) {
            filled = 0;
        }
        if (filled > barLength) {
            filled = barLength;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(barFrameColor).append("[");
        builder.append(filledColor);
        for (int i = 0; i < filled; i++) {
            builder.append(filledSymbol);
        }
        builder.append(emptyColor);
        for (int i = filled; i < barLength; i++) {
            builder.append(emptySymbol);
        }
        builder.append(barFrameColor).append("]");
        return builder.toString();
    }

    private void updateBossBar(Player player, double waterValue, double percentage) {
        UUID uuid = player.getUniqueId();
        BossBar bossBar = bossBars.get(uuid);
        if (bossBar == null) {
            bossBar = Bukkit.createBossBar(bossBarTitle(), bossBarColor, bossBarStyle);
            bossBars.put(uuid, bossBar);
        }
        if (!bossBar.getPlayers().contains(player)) {
            bossBar.addPlayer(player);
        }
        if (!bossBar.isVisible()) {
            bossBar.setVisible(true);
        }
        // Color and style are applied on every update, so values changed by a reload reach bars
        // that already exist.
        bossBar.setColor(bossBarColor);
        bossBar.setStyle(bossBarStyle);
        // BossBar progress must stay within 0.0 to 1.0. The percentage is already clamped to that
        // range in updateWaterBarDisplay.
        bossBar.setProgress(percentage);
        bossBar.setTitle(bossBarTitle());
    }

    private String bossBarTitle() {
        return ChatColor.AQUA + "Water";
    }

    private void updateScoreboard(Player player, double percentage) {
        UUID uuid = player.getUniqueId();
        ScoreboardManager manager = Bukkit.getScoreboardManager();
        if (manager == null) {
            return;
        }
        // Each player gets a private scoreboard, which replaces whatever board they were on.
        // restoreDisplays moves them to the main scoreboard, not back to any earlier board.
        Scoreboard scoreboard = playerScoreboards.computeIfAbsent(uuid, key -> manager.getNewScoreboard());
        if (player.getScoreboard() != scoreboard) {
            player.setScoreboard(scoreboard);
        }

        Objective objective = scoreboard.getObjective("thirstbar");
        if (objective == null) {
            // The title is only set when the objective is created, so a changed scoreboard title
            // appears once the board is rebuilt, for example after the reload clears it.
            objective = scoreboard.registerNewObjective("thirstbar", Criteria.DUMMY, scoreboardTitle);
            objective.setDisplaySlot(DisplaySlot.SIDEBAR);
        }

        String newEntry = buildBar(percentage);
        String oldEntry = scoreboardEntries.get(uuid);
        // The bar string is itself the score entry, so a changed bar is a new line. The old line
        // has to be reset or both would show in the sidebar.
        if (oldEntry != null && !oldEntry.equals(newEntry)) {
            scoreboard.resetScores(oldEntry);
        }
        objective.getScore(newEntry).setScore(1);
        scoreboardEntries.put(uuid, newEntry);
    }

    private void restoreSavedExp(Player player) {
        Float savedProgress = savedExpProgress.remove(player.getUniqueId());
        if (savedProgress != null) {
            player.setExp(savedProgress);
        }
    }

    private void restoreDisplays(Player player) {
        UUID uuid = player.getUniqueId();

        BossBar bossBar = bossBars.remove(uuid);
        if (bossBar != null) {
            bossBar.removeAll();
        }
        String entry = scoreboardEntries.remove(uuid);
        Scoreboard scoreboard = playerScoreboards.remove(uuid);
        if (scoreboard != null && entry != null) {
            scoreboard.resetScores(entry);
        }
        // Only a player still showing this plugin's board is switched back. A board set by
        // something else is left alone.
        if (scoreboard != null && player.getScoreboard() == scoreboard) {
            ScoreboardManager manager = Bukkit.getScoreboardManager();
            if (manager != null) {
                player.setScoreboard(manager.getMainScoreboard());
            }
        }

        restoreSavedExp(player);
    }

    private void actionBar(Player player, String message) {
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(message));
    }
}
