// Stand-in for Minecraft's DifficultyInstance: the local difficulty handed to a spawning mob.
package net.minecraft.world;

/**
 * Carries no difficulty values here, unlike Minecraft's.
 */
public final class DifficultyInstance {
}
