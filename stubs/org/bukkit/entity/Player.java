//Stand-in for Bukkit's Player: only the members this plug-in calls
package org.bukkit.entity;

import java.util.UUID;

public class Player {

    private final UUID uuid;
    private final String name;

    public Player(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public String getName() {
        return name;
    }
}
