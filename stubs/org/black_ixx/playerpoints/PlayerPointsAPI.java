// Stand-in for PlayerPoints' API: each player's points, kept in memory.
package org.black_ixx.playerpoints;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PlayerPointsAPI {
    /**
     * Points are not stored here, unlike in the real plug-in.
     */
    private final Map<UUID, Integer> points = new HashMap<>();

    public int look(UUID playerId) {
        return points.getOrDefault(playerId, 0);
    }

    public boolean give(UUID playerId, int amount) {
        points.put(playerId, look(playerId) + amount);
        return true;
    }

    public boolean take(UUID playerId, int amount) {
        return look(playerId) >= amount && give(playerId, -amount);
    }
}
