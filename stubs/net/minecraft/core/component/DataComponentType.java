// Stand-in for Minecraft's DataComponentType: the key of a typed item component.
package net.minecraft.core.component;

public final class DataComponentType<T> {
}
