//Stand-in for the PlayTimes plug-in's API: play time counted from the first time a player is asked about in this run
package me.codedred.playtimes.api;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class TimelessPlayer {

    private static final Map<UUID, Long> firstSeen = new ConcurrentHashMap<>();
    private final long secs;

    public TimelessPlayer(UUID uuid) {
        long now = System.currentTimeMillis();
        secs = (now - firstSeen.computeIfAbsent(uuid, key -> now)) / 1000;
    }

    public long getSecs() {
        return secs;
    }

    public String getPlayTime() {
        return secs / 3600 + "h " + secs / 60 % 60 + "m " + secs % 60 + "s";
    }
}
