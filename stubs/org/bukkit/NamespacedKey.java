// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.Plugin;

public final class NamespacedKey {

    private final String namespace;
    private final String key;

    /**
     * Unlike Bukkit, neither constructor checks the characters of namespace or key.
     */
    public NamespacedKey(String namespace, String key) {
        this.namespace = namespace;
        this.key = key;
    }

    public NamespacedKey(Plugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NamespacedKey that && namespace.equals(that.namespace) && key.equals(that.key);
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
