// Stand-in for Minecraft's FluidState: no fluid, water or lava.
package net.minecraft.world.level.material;

public enum FluidState {
    EMPTY, WATER, LAVA;

    public boolean isEmpty() {
        return this == EMPTY;
    }
}
