// Stand-in for Minecraft's Mth: the math helpers the mod calls.
package net.minecraft.util;

/**
 * Mth.sin and Mth.cos here call Math directly; Minecraft's versions read a lookup table.
 */
public final class Mth {
    private Mth() {}

    public static final float TWO_PI = (float) (Math.PI * 2);

    public static float sqrt(float value) { return (float) Math.sqrt(value); }
    public static float sin(float value) { return (float) Math.sin(value); }
    public static float cos(float value) { return (float) Math.cos(value); }
    public static int floor(double value) { return (int) Math.floor(value); }
    public static int clamp(int value, int min, int max) { return Math.min(Math.max(value, min), max); }
    public static float clamp(float value, float min, float max) { return value < min ? min : Math.min(value, max); }
}
