// Stand-in for Minecraft's EntityType: every entity type the mod names, each registered as minecraft:<name in lower case>.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<Mob> BLAZE = monster(), CAVE_SPIDER = monster(), DROWNED = monster(),
            GUARDIAN = monster(), HUSK = monster(), SILVERFISH = monster(), SKELETON = monster(), STRAY = monster(),
            WITCH = monster(), WITHER_SKELETON = monster(), ZOMBIE = monster();
    public static final EntityType<Mob> CHICKEN = creature(), COW = creature(), MOOSHROOM = creature(),
            PARROT = creature(), PIG = creature(), RABBIT = creature(), SHEEP = creature(), STRIDER = creature();
    public static final EntityType<Mob> COD = new EntityType<>(Mob::new, MobCategory.WATER_AMBIENT),
            SALMON = new EntityType<>(Mob::new, MobCategory.WATER_AMBIENT);
    public static final EntityType<Villager> VILLAGER = new EntityType<>(Villager::new, MobCategory.MISC);

    private final BiFunction<EntityType<T>, Level, T> factory;
    private final MobCategory category;

    private EntityType(BiFunction<EntityType<T>, Level, T> factory, MobCategory category) {
        this.factory = factory;
        this.category = category;
    }

    private static EntityType<Mob> monster() {
        return new EntityType<>(Mob::new, MobCategory.MONSTER);
    }

    private static EntityType<Mob> creature() {
        return new EntityType<>(Mob::new, MobCategory.CREATURE);
    }

    public MobCategory getCategory() {
        return category;
    }

    /** A new entity of this type in the level, not yet added to it. */
    public T create(Level level) {
        // Never gives null here; Minecraft's create gives null when the type is not enabled by the
        // level's feature flags.
        return factory.apply(this, level);
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this));
    }
}
