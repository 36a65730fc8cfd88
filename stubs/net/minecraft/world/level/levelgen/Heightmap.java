// Stand-in for Minecraft's Heightmap: the heightmap types the mod and its data pack use.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    private Heightmap() {}

    /** OCEAN_FLOOR_WG: one above the highest block that blocks motion and holds no fluid. */
    public enum Types { OCEAN_FLOOR_WG }
}
