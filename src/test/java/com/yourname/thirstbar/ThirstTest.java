/*
 * Tests how thirst plays out over time: draining by biome, activity and game mode, low-water
 * warnings, dehydration damage and death messages, potion effects at low levels, each display
 * type, and when levels are saved. Time moves only through server.tick, and drain is applied in
 * steps of 200 ticks, so the expected values are multiples of each step.
 */
package com.yourname.thirstbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.block.Biome;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

class ThirstTest extends PluginTest {

    /**
     * Reads the saved level straight from player.yml; -1 means no entry.
     */
    private double saved(Player who) {
        return YamlConfiguration.loadConfiguration(dataFile("player.yml")).getDouble(who.getUniqueId() + ".water", -1);
    }

    @Test
    void waterDrainsByBiomeActivityAndGameModeAndWarnsWhenLow() throws Exception {
        configure("water-loss.activity-multipliers.sprinting", 2, "water-loss.activity-multipliers.jumping", 3,
                "water-loss.activity-multipliers.swimming", 4, "water-loss.activity-multipliers.mining", 5,
                "water-loss.activity-multipliers.fighting", 6);
        Player hot = server.join("Hot", false);
        hot.location = new Location(server.world, 100, 64, 0);
        hot.location.getBlock().setBiome(Biome.DESERT);
        Player cold = server.join("Cold", false);
        cold.location = new Location(server.world, 200, 64, 0);
        cold.location.getBlock().setBiome(Biome.SNOWY_PLAINS);
        Player adventure = server.join("Adventure", false);
        adventure.gameMode = GameMode.ADVENTURE;
        Player creative = server.join("Creative", false);
        creative.gameMode = GameMode.CREATIVE;
        Player spectator = server.join("Spectator", false);
        spectator.gameMode = GameMode.SPECTATOR;
        Player sprinter = server.join("Sprinter", false);
        sprinter.sprinting = true;
        Player jumper = server.join("Jumper", false);
        jumper.onGround = false;
        jumper.velocity = new Vector(0, 0.4, 0);
        Player swimmer = server.join("Swimmer", false);
        swimmer.inWater = true;
        Player miner = server.join("Miner", false);
        Player fighter = server.join("Fighter", false);
        Player thirsty = server.join("Thirsty", false);
        say(server.console, "water set Thirsty 20.2");

        // The activity events are sent at tick 195, before the step at 200, so they count in it.
        // Each activity multiplies the base 0.33: sprinting ×2 = 0.66, jumping (airborne with
        // upward velocity) ×3 = 0.99, swimming ×4 = 1.32, mining ×5 = 1.65 and fighting ×6 = 1.98.
        // Damage by an entity that is not a player has no effect.
        server.tick(195);
        for (Player mover : List.of(sprinter, jumper, swimmer)) {
            server.getPluginManager().callEvent(new PlayerMoveEvent(mover, mover.location));
        }
        server.getPluginManager().callEvent(new BlockBreakEvent(server.world.getBlockAt(1, 63, 0), miner));
        server.getPluginManager().callEvent(new EntityDamageByEntityEvent(fighter));
        server.getPluginManager().callEvent(new EntityDamageByEntityEvent(new Entity()));
        server.tick(5);

        assertEquals(99.67, water(player), 1e-9);
        assertEquals(99.34, water(hot), 1e-9);
        assertEquals(99.84, water(cold), 1e-9);
        assertEquals(99.67, water(adventure), 1e-9);
        assertEquals(100, water(creative));
        assertEquals(100, water(spectator));
        assertEquals(100 - 0.66, water(sprinter), 1e-9);
        assertEquals(100 - 0.99, water(jumper), 1e-9);
        assertEquals(100 - 1.32, water(swimmer), 1e-9);
        assertEquals(100 - 1.65, water(miner), 1e-9);
        assertEquals(100 - 1.98, water(fighter), 1e-9);
        // Thirsty falls from 20.2 to 19.87, which is shown rounded down as 19 with a low-water
        // warning. Alex at 99.67 gets no action bar.
        assertEquals("Low water! (19/100)", last(thirsty.actionBars));
        assertTrue(player.actionBars.isEmpty());

        // In the next step mining falls back to the base 0.33, while sprinting still costs 0.66
        // because the player is still sprinting.
        server.tick(200);
        assertEquals(100 - 1.65 - 0.33, water(miner), 1e-9, "mining counts only for a second");
        assertEquals(100 - 0.66 - 0.66, water(sprinter), 1e-9, "sprinting lasts while the player sprints");
    }

    @Test
    void dehydrationHurtsAtTheIntervalUntilWaterReturnsAndNamesTheDeath() throws Exception {
        // At zero water the first hit of 2 health (one heart) lands on tick 240 and the next 40
        // ticks later. Adding water stops the damage.
        configure("effects.dehydration.damage-interval-ticks", 40, "effects.dehydration.death-message", "&c%player% dried out");
        say(player, "water set Alex 0");
        server.tick(239);
        assertEquals(20, player.health);
        server.tick(1);
        assertEquals(18, player.health);
        assertEquals("Dehydrated! (-1.0 hearts)", last(player.actionBars));
        server.tick(40);
        assertEquals(16, player.health);
        say(player, "water add Alex 5");
        server.tick(200);
        assertEquals(16, player.health);

        // A damage amount of 20 kills within 160 ticks. The "&c" in the configured message becomes
        // the colour code and %player% becomes the name. A blank message leaves the death without
        // a message.
        configure("effects.dehydration.damage-amount", 20);
        Player bea = server.join("Bea", false);
        say(player, "water set Bea 0");
        server.tick(160);
        assertTrue(bea.dead);
        assertEquals("\u00A7cBea dried out", bea.deathMessage);

        configure("effects.dehydration.death-message", " ");
        Player cal = server.join("Cal", false);
        say(player, "water set Cal 0");
        server.tick(240);
        assertTrue(cal.dead);
        assertNull(cal.deathMessage);

        // A death not caused by dehydration keeps the default message.
        Player dan = server.join("Dan", false);
        dan.damage(30);
        assertEquals("Dan died", dan.deathMessage);
    }

    @Test
    void lowWaterBringsSlownessOrTheConfiguredEffectsAndRecoveryTakesThemAway() throws Exception {
        // Haste is given first so the test can later show that only effects the plug-in added are
        // taken away.
        player.addPotionEffect(new PotionEffect(PotionEffectType.HASTE, 1000, 0));
        // At 11 there is no slowness, but at 10 it is applied.
        say(player, "water set Alex 11");
        server.tick(40);
        assertFalse(player.hasPotionEffect(PotionEffectType.SLOWNESS));
        say(player, "water set Alex 10");
        server.tick(40);
        assertTrue(player.hasPotionEffect(PotionEffectType.SLOWNESS));

        // Once enabled, the custom lists replace the default slowness. The critical list also
        // replaces the low list, so weakness goes at 5. The amplifier given as the string "2" is
        // accepted, the old name "slow" maps to SLOWNESS with a warning, and an unknown name is
        // logged and skipped.
        configure("effects.custom-effects.enabled", true,
                "effects.custom-effects.low", List.of(Map.of("type", "WEAKNESS", "duration", 100)),
                "effects.custom-effects.critical-low", List.of(Map.of("type", "slow", "amplifier", "2"), Map.of("type", "BOGUS")));
        say(player, "water set Alex 15");
        server.tick(40);
        assertTrue(player.hasPotionEffect(PotionEffectType.WEAKNESS));
        assertFalse(player.hasPotionEffect(PotionEffectType.SLOWNESS));
        say(player, "water set Alex 5");
        server.tick(40);
        assertFalse(player.hasPotionEffect(PotionEffectType.WEAKNESS));
        assertEquals(2, player.getPotionEffect(PotionEffectType.SLOWNESS).getAmplifier());
        assertTrue(logs.contains("WARNING Potion effect 'SLOW' is outdated; use 'SLOWNESS' instead."), logs::toString);
        assertTrue(logs.contains("WARNING Unknown potion effect 'BOGUS' in effects.custom-effects.critical-low."), logs::toString);

        say(player, "water set Alex 50");
        server.tick(40);
        assertFalse(player.hasPotionEffect(PotionEffectType.SLOWNESS));
        assertTrue(player.hasPotionEffect(PotionEffectType.HASTE), "effects the plug-in did not give stay");
    }

    @Test
    void eachDisplayTypeShowsTheLevelAndReloadOrDisableTakesItAway() throws Exception {
        // The default display uses the XP bar: 50/100 gives 0.5 and a full level gives 1. The
        // player's own XP is put back on quit and when the display type changes, here restoring
        // 0.9 and 0.3.
        player.setExp(0.3F);
        Player quitter = server.join("Quitter", false);
        quitter.setExp(0.9F);
        say(player, "water set Alex 50");
        server.tick(20);
        assertEquals(0.5F, player.getExp());
        assertEquals(1F, quitter.getExp());
        server.quit(quitter);
        assertEquals(0.9F, quitter.getExp());

        // Display type names are matched regardless of case.
        configure("display.type", "action_bar");
        assertEquals(0.3F, player.getExp());
        server.tick(20);
        assertEquals("[██████████] 50/100", last(player.actionBars));
        say(player, "water set Alex 15");
        server.tick(20);
        assertEquals("Low water! [██████████] 15/100", last(player.actionBars));

        // The boss bar goes only to Alex, with the configured colour and style and a progress of
        // 15/100 = 0.15.
        configure("display.type", "BOSS_BAR", "display.boss-bar.color", "RED", "display.boss-bar.style", "SOLID");
        server.tick(20);
        BossBar bar = server.bossBars.get(0);
        assertEquals(List.of(player), bar.getPlayers());
        assertEquals(BarColor.RED, bar.getColor());
        assertEquals(BarStyle.SOLID, bar.getStyle());
        assertEquals(0.15, bar.getProgress(), 1e-6);

        // Switching away from the boss bar removes its players at once. The sidebar has a single
        // line: the bar text with a score of 1, replaced whenever the level changes. On disable
        // the main scoreboard is restored and the lines are cleared.
        configure("display.type", "SCOREBOARD", "display.scoreboard.title", "Thirst");
        assertTrue(bar.getPlayers().isEmpty());
        server.tick(20);
        Objective sidebar = player.getScoreboard().getObjective("thirstbar");
        assertEquals(DisplaySlot.SIDEBAR, sidebar.getDisplaySlot());
        assertEquals("Thirst", sidebar.getDisplayName());
        assertEquals(Map.of(plugin.buildBar(0.15), 1), sidebar.scores);
        say(player, "water set Alex 100");
        server.tick(20);
        assertEquals(Map.of(plugin.buildBar(1), 1), sidebar.scores);

        server.disablePlugin(plugin);
        assertEquals(server.getScoreboardManager().getMainScoreboard(), player.getScoreboard());
        assertTrue(sidebar.scores.isEmpty());
    }

    @Test
    void levelsAreSavedOnJoinQuitAndAutosaveAndRespawnStartsOver() throws Exception {
        // A first join starts at the starting water of 60 and is saved on the next tick. Quitting
        // saves the current 40. After the maximum is lowered to 30, the stored 40 comes back
        // clamped to 30.
        configure("water-levels.starting-water", 60);
        Player bea = server.join("Bea", false);
        assertEquals(60, water(bea));
        server.tick(1);
        assertEquals(60, saved(bea));

        say(player, "water set Bea 40");
        server.quit(bea);
        server.tick(1);
        assertEquals(40, saved(bea));
        configure("water-levels.max-water", 30);
        assertEquals(30, water(server.join("Bea", false)));

        // After a death and respawn the level is back to 30, the current maximum.
        say(player, "water set Alex 10");
        player.damage(100);
        player.respawn();
        assertEquals(30, water(player));

        // The saved value stays at 10 until the autosave tick. It then writes the drained level:
        // 30 steps of 0.33 taken from 30, that is 30 − 9.9 = 20.1.
        server.tick(6000 - 2);
        assertEquals(10, saved(player));
        server.tick(1);
        assertEquals(30 - 30 * 0.33, saved(player), 1e-9);
    }
}
