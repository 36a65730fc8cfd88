// Stand-in for Minecraft's Entity: its type, position and rotation.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

public class Entity {
    private final EntityType<?> type;
    private double x, y, z;
    private float yRot, xRot;

    /**
     * The level argument is ignored here; Minecraft's Entity keeps it.
     */
    public Entity(EntityType<?> type, Level level) {
        this.type = type;
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public EntityType<?> getType() { return type; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    public BlockPos blockPosition() {
        return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z));
    }
}
