// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta implements Cloneable {

    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new HashMap<>();
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private PersistentDataContainer data = new PersistentDataContainer();

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lore) {
        // An empty list stays empty here; Bukkit stores it as no lore, so getLore then gives null.
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // The level restriction flag is ignored; given false, Bukkit refuses a level outside the
        // enchantment's range and returns false.
        return !Objects.equals(enchants.put(enchantment, level), level);
    }

    public void addItemFlags(ItemFlag... itemFlags) {
        flags.addAll(List.of(itemFlags));
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.lore = getLore();
            copy.enchants = new HashMap<>(enchants);
            copy.flags = EnumSet.copyOf(flags);
            copy.data = data.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemMeta that && getClass() == that.getClass()
                && Objects.equals(displayName, that.displayName) && Objects.equals(lore, that.lore)
                && enchants.equals(that.enchants) && flags.equals(that.flags) && data.equals(that.data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, enchants, flags, data);
    }
}
