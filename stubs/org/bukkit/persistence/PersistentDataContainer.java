// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit.persistence;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

/** Tagged values that travel with an item's meta. */
public class PersistentDataContainer implements Cloneable {

    private Map<NamespacedKey, Object> values = new HashMap<>();

    /**
     * This stub ignores the type and stores the value as given, while Bukkit's container stores it
     * through that type.
     */
    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        values.put(key, value);
    }

    public boolean has(NamespacedKey key) {
        return values.containsKey(key);
    }

    @SuppressWarnings("unchecked")
    public <P, C> C getOrDefault(NamespacedKey key, PersistentDataType<P, C> type, C defaultValue) {
        return values.containsKey(key) ? (C) values.get(key) : defaultValue;
    }

    @Override
    public PersistentDataContainer clone() {
        try {
            PersistentDataContainer copy = (PersistentDataContainer) super.clone();
            copy.values = new HashMap<>(values);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PersistentDataContainer that && values.equals(that.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
