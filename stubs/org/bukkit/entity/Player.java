// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.FluidCollisionMode;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.util.Vector;

/**
 * A player. The public fields are what the host and its caller set; the plug-in reads them through
 * the API's getters.
 */
public class Player extends Entity implements CommandSender, OfflinePlayer {

    /** Chat messages and action bar texts received, oldest first. */
    public final List<String> messages = new ArrayList<>();
    public final List<String> actionBars = new ArrayList<>();
    /** An op holds every permission, a non-op only these. */
    public final Set<String> permissions = new HashSet<>();
    public boolean op;
    public boolean online = true;
    public Location location;
    /** Where the player looks, in degrees: yaw 0 faces +z, pitch 90 straight down. */
    public float yaw;
    public float pitch;
    public GameMode gameMode = GameMode.SURVIVAL;
    public boolean sprinting;
    public boolean inWater;
    public boolean onGround = true;
    public boolean insideVehicle;
    public boolean gliding;
    public Vector velocity = new Vector(0, 0, 0);
    public double health = 20;
    public boolean dead;
    /** The message of the last death, as the death event left it. */
    public String deathMessage;

    private final String name;
    private final UUID uniqueId;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<PotionEffectType, PotionEffect> effects = new HashMap<>();
    private float exp;
    private Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();

    public Player(String name, Location location) {
        this.name = name;
        this.location = location;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    @Override
    public boolean hasPermission(String permission) {
        // A non-op holds only the listed permissions in this stub; on a server, permissions that
        // default to true are granted as well.
        return op || permissions.contains(permission);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location;
    }

    /** The first block that is not air along the line of sight from the eyes, or null within maxDistance. */
    public Block getTargetBlockExact(int maxDistance, FluidCollisionMode fluidCollisionMode) {
        // The fluid mode is ignored here, and any block that is not AIR stops the ray, sampled
        // every 0.05 blocks from a fixed eye height; Bukkit traces block shapes and passes through
        // fluids with NEVER.
        double yawRadians = Math.toRadians(yaw);
        double pitchRadians = Math.toRadians(pitch);
        double dx = -Math.sin(yawRadians) * Math.cos(pitchRadians);
        double dy = -Math.sin(pitchRadians);
        double dz = Math.cos(yawRadians) * Math.cos(pitchRadians);
        for (double step = 0; step <= maxDistance; step += 0.05) {
            Block block = new Location(getWorld(), location.getX() + dx * step, location.getY() + 1.62 + dy * step,
                    location.getZ() + dz * step).getBlock();
            if (block.getType() != Material.AIR) {
                return block;
            }
        }
        return null;
    }

    /**
     * Does nothing in this stub, where Bukkit plays the sound for the player.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public float getExp() {
        return exp;
    }

    public void setExp(float exp) {
        this.exp = exp;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public boolean isInWater() {
        return inWater;
    }

    public boolean isOnGround() {
        return onGround;
    }

    public boolean isInsideVehicle() {
        return insideVehicle;
    }

    public boolean isGliding() {
        return gliding;
    }

    public Vector getVelocity() {
        return velocity;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isDead() {
        return dead;
    }

    /** A fatal hit fires PlayerDeathEvent before this returns. */
    public void damage(double amount) {
        if (dead) {
            return;
        }
        // Damage lands here in any game mode and fires no damage event; on a server, creative
        // players take no damage from this call.
        health = Math.max(0, health - amount);
        if (health == 0) {
            dead = true;
            effects.clear();
            PlayerDeathEvent event = new PlayerDeathEvent(this, name + " died");
            Bukkit.getServer().getPluginManager().callEvent(event);
            deathMessage = event.getDeathMessage();
        }
    }

    public void respawn() {
        health = 20;
        dead = false;
        Bukkit.getServer().getPluginManager().callEvent(new PlayerRespawnEvent(this));
    }

    public class Spigot {
        public void sendMessage(ChatMessageType type, BaseComponent... components) {
            String text = BaseComponent.toPlainText(components);
            (type == ChatMessageType.ACTION_BAR ? actionBars : messages).add(text);
        }
    }
}
