/*
 * Tests the plug-in's water items: filling glass bottles and waterskins at open water, cauldrons
 * and waterlogged blocks, drinking them, purifying dirty water in furnaces and campfires,
 * crafting, and rain refilling cauldrons. Interactions are driven by building PlayerInteractEvent
 * and PlayerItemConsumeEvent by hand and sending them through the plugin manager. Items made by
 * the plug-in are obtained through /water give, so they carry the same tags as real ones.
 */
package com.yourname.thirstbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.data.Levelled;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class ItemTest extends PluginTest {

    /**
     * Places a block in the test world and returns it so that its data can be changed afterwards.
     */
    private Block place(int x, int y, int z, Material type) {
        Block block = server.world.getBlockAt(x, y, z);
        block.setType(type);
        return block;
    }

    /** Right-clicks the block (air when null) with what the player holds in the main hand. */
    private PlayerInteractEvent click(Player who, Block block) {
        // An empty hand is passed as a null item, matching how the event reports a right-click
        // with nothing held. The event is returned so that callers can check whether the plug-in
        // cancelled it.
        ItemStack held = who.getInventory().getItemInMainHand();
        PlayerInteractEvent event = new PlayerInteractEvent(who, block == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK,
                held.getType() == Material.AIR ? null : held, block, EquipmentSlot.HAND);
        server.getPluginManager().callEvent(event);
        return event;
    }

    /**
     * A fresh admin is joined on each call, named after the online count, so the name is unique
     * and the item always lands in that player's empty slot 0.
     */
    private ItemStack given(String type) {
        Player giver = server.join("Giver" + server.getOnlinePlayers().size(), true);
        say(giver, "water give " + type);
        return giver.getInventory().getContents()[0];
    }

    /**
     * Colour codes are stripped so the names and lore can be compared as plain text.
     */
    private static String name(ItemStack item) {
        return strip(item.getItemMeta().getDisplayName());
    }

    private static String lore(ItemStack item) {
        return strip(item.getItemMeta().getLore().get(0));
    }

    @Test
    void glassBottleFillsDirtyMostlyAtWaterAndCleanAtACauldron() {
        Block water = place(5, 63, 5, Material.WATER);
        int dirty = 0;
        for (int i = 0; i < 100; i++) {
            Player filler = server.join("Filler" + i, false);
            filler.getInventory().setItemInMainHand(new ItemStack(Material.GLASS_BOTTLE, 5));
            assertTrue(click(filler, water).isCancelled());
            assertEquals(4, filler.getInventory().getItemInMainHand().getAmount());
            dirty += name(filler.getInventory().getContents()[1]).equals("Dirty Water") ? 1 : 0;
        }
        assertTrue(dirty >= 60 && dirty <= 95, "dirty fills: " + dirty);

        // Looking straight down at water, the click is reported as a click on air, and the plug-in
        // still fills the bottle. With a stack of one, the filled potion replaces the bottle in
        // the hand.
        Player looker = server.join("Looker", false);
        looker.pitch = 90;
        place(0, 63, 0, Material.WATER);
        looker.getInventory().setItemInMainHand(new ItemStack(Material.GLASS_BOTTLE));
        assertTrue(click(looker, null).isCancelled(), "a click passes through water, so open water is a click on air");
        assertEquals(Material.POTION, looker.getInventory().getItemInMainHand().getType());

        // A cauldron at level 2 gives clean water and drops by one level, to 1.
        Block cauldron = place(6, 64, 5, Material.WATER_CAULDRON);
        ((Levelled) cauldron.getBlockData()).setLevel(2);
        player.getInventory().setItemInMainHand(new ItemStack(Material.GLASS_BOTTLE, 2));
        click(player, cauldron);
        assertEquals("Clean Water", name(player.getInventory().getContents()[1]));
        assertEquals(1, ((Levelled) cauldron.getBlockData()).getLevel());

        // The second click comes straight after the first, within the cooldown. It is cancelled
        // but takes neither a bottle nor a cauldron level.
        assertTrue(click(player, cauldron).isCancelled());
        assertEquals(1, player.getInventory().getItemInMainHand().getAmount(), "a second click within the cooldown takes nothing");
        assertEquals(1, ((Levelled) cauldron.getBlockData()).getLevel());
    }

    @Test
    void lastCauldronLevelEmptiesItAndWaterloggedBlocksFillToo() throws Exception {
        // A water cauldron with a single level turns into an empty cauldron when that level is
        // taken.
        Block cauldron = place(6, 64, 5, Material.WATER_CAULDRON);
        player.getInventory().setItemInMainHand(new ItemStack(Material.GLASS_BOTTLE));
        click(player, cauldron);
        assertEquals(Material.CAULDRON, cauldron.getType());
        assertEquals("Clean Water", name(player.getInventory().getItemInMainHand()), "the last bottle is filled in hand");

        Player bea = server.join("Bea", false);
        // A dry slab is left to vanilla handling, so the click is not cancelled. Once waterlogged,
        // it fills bottles like water does.
        Block slab = place(7, 64, 5, Material.OAK_SLAB);
        bea.getInventory().setItemInMainHand(new ItemStack(Material.GLASS_BOTTLE, 2));
        assertFalse(click(bea, slab).isCancelled());
        ((Waterlogged) slab.getBlockData()).setWaterlogged(true);
        // Slots 1 to 35 are filled with potions while slot 0 keeps the bottles, so the filled
        // bottle has no free slot and is dropped into the world.
        for (int slot = 1; slot < 36; slot++) {
            bea.getInventory().addItem(new ItemStack(Material.POTION));
        }
        assertTrue(click(bea, slab).isCancelled());
        assertEquals(List.of(Material.POTION), server.world.dropped.stream().map(ItemStack::getType).toList(), "a full inventory drops the bottle");
    }

    @Test
    void waterskinIsCraftedFilledDrunkAndKeptFromInteractableBlocks() {
        // The crafting grid is laid out row by row: leather in the corners, string on the edges
        // and a glass bottle in the centre.
        ItemStack l = new ItemStack(Material.LEATHER);
        ItemStack s = new ItemStack(Material.STRING);
        ItemStack crafted = server.craft(l, s, l, s, new ItemStack(Material.GLASS_BOTTLE), s, l, s, l);
        assertEquals("Waterskin", name(crafted));
        assertEquals("Empty", lore(crafted));

        say(player, "water set Alex 50");
        player.getInventory().setItemInMainHand(crafted);
        // Using an empty waterskin is not cancelled and only shows a message on the action bar;
        // the level stays at 50.
        assertFalse(click(player, null).isCancelled());
        assertEquals("Waterskin is empty!", last(player.actionBars));
        assertEquals(50, water(player));

        // Filling at open water gives a dirty waterskin with all 3 charges.
        click(player, place(5, 63, 5, Material.WATER));
        ItemStack filled = player.getInventory().getItemInMainHand();
        assertEquals("Dirty Waterskin", name(filled));
        assertEquals("Charges: 3/3", lore(filled));

        // Clicking containers, doors, crafting tables or water is left to vanilla, so none of them
        // takes a drink.
        for (Material block : List.of(Material.CHEST, Material.CRAFTING_TABLE, Material.OAK_DOOR, Material.WATER)) {
            assertFalse(click(player, place(8, 64, 5, block)).isCancelled());
            assertEquals(50, water(player), block + " is not drunk at");
        }

        // Clicking a plain block drinks one dirty charge: 50 + 5 = 55, with poison, and the
        // charges go from 3 to 2.
        assertTrue(click(player, place(9, 64, 5, Material.STONE)).isCancelled());
        assertEquals(55, water(player));
        assertTrue(player.hasPotionEffect(PotionEffectType.POISON));
        assertEquals("Charges: 2/3", lore(player.getInventory().getItemInMainHand()));
        assertEquals("You take a drink.", last(player.actionBars));
    }

    @Test
    void drinkingCleanDirtyAndPlainBottles() {
        say(player, "water set Alex 50");
        server.getPluginManager().callEvent(new PlayerItemConsumeEvent(player, given("clean")));
        assertEquals(70, water(player));
        assertFalse(player.hasPotionEffect(PotionEffectType.POISON));
        server.getPluginManager().callEvent(new PlayerItemConsumeEvent(player, given("dirty")));
        assertEquals(75, water(player));
        assertTrue(player.hasPotionEffect(PotionEffectType.POISON));
        server.getPluginManager().callEvent(new PlayerItemConsumeEvent(player, new ItemStack(Material.POTION)));
        assertEquals(75, water(player));
    }

    @Test
    void furnacesAndCampfiresPurifyDirtyWaterAndTellPlayersNearby() {
        Block furnace = place(1, 64, 0, Material.FURNACE);
        Player far = server.join("Far", false);
        far.location = new Location(server.world, 40, 64, 0);
        ItemStack dirtyBottle = given("dirty");
        assertEquals("Clean Water", name(server.smelt(furnace, dirtyBottle)));
        assertEquals("Clean Water", name(server.smelt(place(2, 64, 0, Material.CAMPFIRE), dirtyBottle)));
        assertEquals(List.of("Water purification started...", "Water purified in furnace!"),
                player.actionBars.stream().map(PluginTest::strip).toList());
        assertTrue(far.actionBars.isEmpty());

        // For each charge count from 0 to 3, a skin is filled to 3 and then drunk from (3 -
        // charges) times. Smelting cleans it and keeps the count, and 0 charges shows as "Empty".
        for (int charges = 0; charges <= 3; charges++) {
            ItemStack skin = given("waterskin");
            Player drinker = server.join("Drinker" + charges, false);
            drinker.getInventory().setItemInMainHand(skin);
            click(drinker, place(5, 63, 5, Material.WATER));
            for (int drunk = 3; drunk > charges; drunk--) {
                click(drinker, null);
            }
            ItemStack dirtySkin = drinker.getInventory().getItemInMainHand();
            for (Material cooker : List.of(Material.FURNACE, Material.CAMPFIRE)) {
                ItemStack clean = server.smelt(place(3, 64, 0, cooker), dirtySkin);
                assertEquals("Waterskin", name(clean));
                assertEquals(charges == 0 ? "Empty" : "Charges: " + charges + "/3", lore(clean));
            }
        }
        assertEquals("Waterskin purified!", last(player.actionBars));
        // A potion without a tag has no smelting result at all.
        assertNull(server.smelt(furnace, new ItemStack(Material.POTION)));
    }

    @Test
    void customItemsCraftOnlyInThePluginsOwnRecipes() {
        server.addRecipe(new ShapelessRecipe(new NamespacedKey("minecraft", "book"), new ItemStack(Material.BOOK))
                .addIngredient(Material.PAPER).addIngredient(Material.PAPER).addIngredient(Material.PAPER).addIngredient(Material.LEATHER));
        ItemStack paper = new ItemStack(Material.PAPER);
        ItemStack skin = given("waterskin");
        assertEquals(Material.BOOK, server.craft(paper, paper, paper, new ItemStack(Material.LEATHER)).getType());
        assertNull(server.craft(paper, paper, paper, skin));

        ItemStack l = new ItemStack(Material.LEATHER);
        ItemStack s = new ItemStack(Material.STRING);
        assertEquals("Waterskin", name(server.craft(skin, s, l, s, new ItemStack(Material.GLASS_BOTTLE), s, l, s, l)));
        assertEquals("Dirty Water", name(server.craft(new ItemStack(Material.GLASS_BOTTLE), new ItemStack(Material.DIRT))));
    }

    @Test
    void rainFillsOpenCauldronsNearPlayersAtTheConfiguredRate() throws Exception {
        configure("cauldron.fill-chance", 1.0);
        configure("cauldron.fill-rate-ticks", 20);
        Block empty = place(2, 64, 0, Material.CAULDRON);
        Block part = place(3, 64, 0, Material.WATER_CAULDRON);
        Block full = place(4, 64, 0, Material.WATER_CAULDRON);
        ((Levelled) full.getBlockData()).setLevel(3);
        Block roofed = place(0, 64, 3, Material.CAULDRON);
        place(0, 70, 3, Material.STONE);
        Block distant = place(20, 64, 0, Material.CAULDRON);

        // Without a storm nothing fills. Once storming, the 20th tick fills: empty goes to 1, a
        // partly filled cauldron goes up one level to 2, and a full one stays at 3.
        server.tick(40);
        assertEquals(Material.CAULDRON, empty.getType(), "no storm, no filling");
        server.world.storm = true;
        server.tick(19);
        assertEquals(Material.CAULDRON, empty.getType());
        server.tick(1);
        assertEquals(1, ((Levelled) empty.getBlockData()).getLevel());
        assertEquals(2, ((Levelled) part.getBlockData()).getLevel());
        assertEquals(3, ((Levelled) full.getBlockData()).getLevel());
        // A cauldron with stone above it is not filled, and neither is one 20 blocks out, too far
        // from any player.
        assertEquals(Material.CAULDRON, roofed.getType());
        assertEquals(Material.CAULDRON, distant.getType());

        // With a chance of 0 the level stays at 1 through 40 more ticks.
        configure("cauldron.fill-chance", 0.0);
        server.tick(40);
        assertEquals(1, ((Levelled) empty.getBlockData()).getLevel());
    }
}
