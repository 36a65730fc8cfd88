// Stand-in for Minecraft's Mob: an entity that is finalized when it spawns.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.level.Level;

public class Mob extends Entity {
    private MobSpawnType spawnType;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /**
     * Only records spawnType; Minecraft's also rolls left-handedness.
     */
    public SpawnGroupData finalizeSpawn(ServerLevel level, DifficultyInstance difficulty, MobSpawnType spawnType, SpawnGroupData groupData) {
        this.spawnType = spawnType;
        return groupData;
    }

    /** How the mob was spawned, or null before finalizeSpawn. */
    public MobSpawnType getSpawnType() {
        return spawnType;
    }
}
