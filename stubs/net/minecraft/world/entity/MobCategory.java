// Stand-in for Minecraft's MobCategory: the spawn groups of the entity types the mod names.
package net.minecraft.world.entity;

/**
 * Only some of Minecraft's categories.
 */
public enum MobCategory { MONSTER, CREATURE, WATER_AMBIENT, MISC }
