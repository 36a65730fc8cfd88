// Stand-in for Minecraft's BuiltInRegistries: blocks, items and entity types named after their constants, and the feature registry.
package net.minecraft.core.registries;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.Feature;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    /**
     * Ids come from the constant names in lower case, where the game registers each entry under an
     * explicit id.
     */
    public static final Registry<Block> BLOCK = named(Registries.BLOCK, Blocks.class, Block.class);
    public static final Registry<Item> ITEM = named(Registries.ITEM, Items.class, Item.class);
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final Registry<EntityType<?>> ENTITY_TYPE = named(Registries.ENTITY_TYPE, EntityType.class, (Class) EntityType.class);
    /**
     * Starts empty, unlike the game, whose feature registry holds the vanilla features.
     */
    public static final Registry<Feature<?>> FEATURE = new Registry<>(Registries.FEATURE);

    private static final Map<ResourceKey<?>, Registry<?>> REGISTRY = Map.of(
            Registries.BLOCK, BLOCK, Registries.ITEM, ITEM, Registries.ENTITY_TYPE, ENTITY_TYPE, Registries.FEATURE, FEATURE);

    /** The built-in registry under the given key. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> get(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) REGISTRY.get(key);
    }

    /** Registers each public constant of the holder as minecraft:<its name in lower case>. */
    private static <T> Registry<T> named(ResourceKey<Registry<T>> key, Class<?> holder, Class<T> type) {
        Registry<T> registry = new Registry<>(key);
        try {
            for (Field field : holder.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) && type.isAssignableFrom(field.getType())) {
                    registry.register(ResourceLocation.withDefaultNamespace(field.getName().toLowerCase(Locale.ROOT)), type.cast(field.get(null)));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return registry;
    }
}
