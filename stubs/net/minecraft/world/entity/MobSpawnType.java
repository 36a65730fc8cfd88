// Stand-in for Minecraft's MobSpawnType: the reasons the mod spawns mobs for.
package net.minecraft.world.entity;

/**
 * Only some of Minecraft's spawn types.
 */
public enum MobSpawnType { CHUNK_GENERATION, COMMAND, MOB_SUMMONED }
