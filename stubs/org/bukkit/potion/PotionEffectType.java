// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit.potion;

import java.util.HashMap;
import java.util.Map;

/** Effect types by their current names. */
public final class PotionEffectType {

    private static final Map<String, PotionEffectType> BY_NAME = new HashMap<>();

    public static final PotionEffectType POISON = new PotionEffectType("POISON");
    public static final PotionEffectType SLOWNESS = new PotionEffectType("SLOWNESS");
    public static final PotionEffectType NAUSEA = new PotionEffectType("NAUSEA");
    public static final PotionEffectType RESISTANCE = new PotionEffectType("RESISTANCE");
    public static final PotionEffectType HASTE = new PotionEffectType("HASTE");
    public static final PotionEffectType MINING_FATIGUE = new PotionEffectType("MINING_FATIGUE");
    public static final PotionEffectType INSTANT_DAMAGE = new PotionEffectType("INSTANT_DAMAGE");
    public static final PotionEffectType INSTANT_HEALTH = new PotionEffectType("INSTANT_HEALTH");
    public static final PotionEffectType JUMP_BOOST = new PotionEffectType("JUMP_BOOST");
    public static final PotionEffectType STRENGTH = new PotionEffectType("STRENGTH");
    public static final PotionEffectType WEAKNESS = new PotionEffectType("WEAKNESS");

    private PotionEffectType(String name) {
        BY_NAME.put(name, this);
    }

    public static PotionEffectType getByName(String name) {
        // Lookup here matches case exactly and a null name gives null, while Bukkit ignores case
        // and throws on null.
        return BY_NAME.get(name);
    }
}
