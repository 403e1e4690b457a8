// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit.persistence;

/** The type a value is stored under; P is how it is kept, C how it is read. */
public interface PersistentDataType<P, C> {
    PersistentDataType<Byte, Byte> BYTE = new PersistentDataType<>() { };
    PersistentDataType<Integer, Integer> INTEGER = new PersistentDataType<>() { };
}
