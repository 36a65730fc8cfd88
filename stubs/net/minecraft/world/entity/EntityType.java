// Stand-in for Minecraft's EntityType: every entity type the mod names, each registered as minecraft:<name in lower case>.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<Mob> BLAZE = mob(), CAVE_SPIDER = mob(), CHICKEN = mob(), COD = mob(),
            COW = mob(), DROWNED = mob(), GUARDIAN = mob(), HUSK = mob(), MOOSHROOM = mob(), PARROT = mob(),
            PIG = mob(), RABBIT = mob(), SALMON = mob(), SHEEP = mob(), SILVERFISH = mob(), SKELETON = mob(),
            STRAY = mob(), STRIDER = mob(), WITCH = mob(), WITHER_SKELETON = mob(), ZOMBIE = mob();
    public static final EntityType<Villager> VILLAGER = new EntityType<>(Villager::new);

    private final BiFunction<EntityType<T>, Level, T> factory;

    private EntityType(BiFunction<EntityType<T>, Level, T> factory) {
        this.factory = factory;
    }

    private static EntityType<Mob> mob() {
        return new EntityType<>(Mob::new);
    }

    /** A new entity of this type in the level, not yet added to it. */
    public T create(Level level) {
        return factory.apply(this, level);
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this));
    }
}
