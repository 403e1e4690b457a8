// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class EntityDamageByEntityEvent extends Event {

    private final Entity damager;

    public EntityDamageByEntityEvent(Entity damager) {
        this.damager = damager;
    }

    public Entity getDamager() {
        return damager;
    }
}
