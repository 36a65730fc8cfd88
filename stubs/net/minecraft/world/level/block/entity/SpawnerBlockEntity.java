// Stand-in for Minecraft's SpawnerBlockEntity: the entity type a spawner spawns.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.state.BlockState;

public class SpawnerBlockEntity extends BlockEntity {
    private EntityType<?> entityType;

    public SpawnerBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public void setEntityId(EntityType<?> type, RandomSource random) {
        this.entityType = type;
    }

    /** The type set on the spawner, or null while it has none. */
    public EntityType<?> getEntityType() {
        return entityType;
    }
}
