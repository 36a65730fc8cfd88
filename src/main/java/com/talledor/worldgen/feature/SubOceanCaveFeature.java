/*
 * Carves one to three random-walk tunnel networks below an ocean-floor origin and decorates them.
 * place picks start points and calls carveNetwork. carveNetwork walks a main tunnel: carveSphere
 * hollows each step, then placeOresAround seeds ore in the newly exposed rock, and the walk also
 * spawns branches through carveBranch and, on a countdown, a dungeon room or boss chamber. Each
 * carving and placing helper receives the same x/z window (the origin's chunk plus one chunk on
 * every side) and floorY, and writes only inside that window and below floorY - 2. Rooms are built
 * right after the tunnel step at their centre, so later tunnel spheres can cut through their
 * walls.
 */
package com.talledor.worldgen.feature;

import com.talledor.IslandAnimals;
import com.talledor.TalleDorConfig;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

import org.slf4j.Logger;

/**
 * Carves a network of caves beneath ocean floors, with ores exposed on the
 * tunnel walls and occasional dungeon rooms and boss chambers along the way.
 */
public final class SubOceanCaveFeature extends Feature<NoneFeatureConfiguration> {

    private static final Logger LOGGER = LogUtils.getLogger();

    public SubOceanCaveFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        // The config check comes before any random draw; returning false reports that nothing was
        // placed.
        if (!TalleDorConfig.SUB_OCEAN_CAVES_ENABLED.get()) return false;
        WorldGenLevel level = ctx.level();
        BlockPos origin = ctx.origin();
        RandomSource rng = ctx.random();
        int ox = origin.getX(), oz = origin.getZ(), floorY = origin.getY();
        // The lower limit sits five blocks above the lowest buildable y, and the feature gives up
        // when fewer than 16 blocks lie between it and the origin. Example: a build floor of -64
        // gives minY -59, so floorY must be at least -43.
        int minY = level.getMinBuildHeight() + 5;
        if (floorY - minY < 16) return false;

        int chunkX = ox >> 4, chunkZ = oz >> 4;
        // The window spans chunkX-1 to chunkX+1, 48 blocks wide. Example: ox 37 gives chunkX 2,
        // minSX 16 and maxSX 63.
        int minSX = (chunkX - 1) << 4, maxSX = ((chunkX + 2) << 4) - 1;
        int minSZ = (chunkZ - 1) << 4, maxSZ = ((chunkZ + 2) << 4) - 1;

        // Cave height available = gap between origin and minY.
        int caveSpace = floorY - minY;
        // One to three networks, each drawing its own start point.
        int numNetworks = 1 + rng.nextInt(3);
        boolean any = false;
        for (int n = 0; n < numNetworks; n++) {
            // Start offsets run from -12 to +11 blocks on each horizontal axis.
            int rx = ox + rng.nextInt(24) - 12;
            int rz = oz + rng.nextInt(24) - 12;
            // Entry heights fall in the lower two-thirds of the cave space
            int ry = minY + rng.nextInt(Math.max(1, caveSpace * 2 / 3));
            // Keeps the start at least eight blocks under the origin height.
            ry = Mth.clamp(ry, minY, floorY - 8);
            if (rx < minSX || rx > maxSX || rz < minSZ || rz > maxSZ) continue;
            // The result is true if any network cut at least one block.
            any |= carveNetwork(level, rx, ry, rz, floorY, minY, minSX, maxSX, minSZ, maxSZ, rng);
        }
        if (any && TalleDorConfig.VERBOSE_LOGGING.get()) {
            LOGGER.info("TalleDor: sub-ocean caves at ({},{},{})", ox, floorY, oz);
        }
        return any;
    }

    /**
     * Returns true only if one of the main tunnel's own spheres turned a block into cave air.
     * Blocks cut by branches or rooms do not count.
     */
    private static boolean carveNetwork(WorldGenLevel level, int startX, int startY, int startZ,
                                         int floorY, int minY,
                                         int minSX, int maxSX, int minSZ, int maxSZ,
                                         RandomSource rng) {
        // Main tunnel — long, twisty, slight downward bias
        int steps = 28 + rng.nextInt(32); // 28..59
        // Before normalising, dy falls in -0.24..0.16, which gives the tunnel its downward bias;
        // dx and dz fall in -1..1.
        float dx = rng.nextFloat() * 2f - 1f;
        float dy = (rng.nextFloat() - 0.6f) * 0.4f;
        float dz = rng.nextFloat() * 2f - 1f;
        float len = Mth.sqrt(dx * dx + dy * dy + dz * dz);
        dx /= len; dy /= len; dz /= len;
        float cx = startX, cy = startY, cz = startZ;
        boolean any = false;
        // The countdown to the next room is 12 to 21 carved steps.
        int nextDungeonIn = 12 + rng.nextInt(10);

        for (int s = 0; s < steps; s++) {
            // Each step jitters the heading, with less vertical jitter than horizontal, then
            // renormalises it. The zero-length guard prevents a division by zero.
            dx += (rng.nextFloat() - 0.5f) * 0.45f;
            dy += (rng.nextFloat() - 0.5f) * 0.2f;
            dz += (rng.nextFloat() - 0.5f) * 0.45f;
            len = Mth.sqrt(dx * dx + dy * dy + dz * dz);
            if (len == 0) len = 1f;
            dx /= len; dy /= len; dz /= len;
            // Near either height limit, the vertical heading is forced back toward the middle.
            // Example: cy = minY + 3 with dy = -0.5 becomes dy = 0.28 upward.
            if (cy < minY + 5) dy = Math.abs(dy) * 0.4f + 0.08f;
            if (cy > floorY - 8) dy = -Math.abs(dy) * 0.4f - 0.08f;
            // Each step moves 2.5 blocks per unit of horizontal heading and 1.8 vertically. The
            // position stays a float so fractional movement accumulates.
            cx += dx * 2.5f; cy += dy * 1.8f; cz += dz * 2.5f;
            int ix = Mth.floor(cx), iy = Mth.floor(cy), iz = Mth.floor(cz);
            // Steps outside the window still move the walker, so it can re-enter. Those steps skip
            // carving, ores, rooms, branches and the countdown.
            if (ix < minSX || ix > maxSX || iz < minSZ || iz > maxSZ) continue;
            // Only the carved centre is clamped, not cy itself. With floorY - 5 and radius 3, the
            // ball's top reaches floorY - 2, which carveSphere excludes anyway.
            iy = Mth.clamp(iy, minY, floorY - 5);

            // Steps 0, 4, 8 and so on use radius 3, the rest radius 2. The ore cube reaches one
            // block further so it covers the rock just past the ball.
            int r = (s % 4 == 0) ? 3 : 2;
            // Ores must come after carving, because placeOresAround only converts rock that
            // touches air.
            any |= carveSphere(level, ix, iy, iz, r, floorY, minSX, maxSX, minSZ, maxSZ);
            placeOresAround(level, ix, iy, iz, r + 1, floorY, minSX, maxSX, minSZ, maxSZ, rng);

            // The countdown only ticks on steps inside the window.
            if (--nextDungeonIn <= 0) {
                // Twenty percent of rooms are boss chambers; either kind is centred on the current
                // tunnel cell.
                if (rng.nextFloat() < 0.20f) {
                    placeBossChamber(level, ix, iy, iz, floorY, minSX, maxSX, minSZ, maxSZ, rng);
                } else {
                    placeDungeonRoom(level, ix, iy, iz, floorY, minSX, maxSX, minSZ, maxSZ, rng);
                }
                nextDungeonIn = 12 + rng.nextInt(10);
            }

            // Branch — varied lengths and directions
            if (rng.nextFloat() < 0.12f && s < steps - 6) {
                // The horizontal spread is ±0.7, wider than the vertical ±0.25, so branches fan
                // out sideways more than up or down.
                float bx = dx + (rng.nextFloat() - 0.5f) * 1.4f;
                float bdy = dy + (rng.nextFloat() - 0.5f) * 0.5f;
                float bz = dz + (rng.nextFloat() - 0.5f) * 1.4f;
                float bl = Mth.sqrt(bx*bx + bdy*bdy + bz*bz);
                // The guard skips normalising a zero vector.
                if (bl > 0) { bx /= bl; bdy /= bl; bz /= bl; }
                carveBranch(level, cx, cy, cz, bx, bdy, bz,
                    10 + rng.nextInt(16), floorY, minY, minSX, maxSX, minSZ, maxSZ, rng);
            }
        }
        return any;
    }

    /**
     * Walks like the main tunnel but with gentler drift, shorter strides (2.2 and 1.6), a fixed
     * radius of 2 and an ore radius of 3. It spawns no rooms or further branches, and its carving
     * result is discarded.
     */
    private static void carveBranch(WorldGenLevel level, float cx, float cy, float cz,
                                     float dx, float dy, float dz,
                                     int steps, int floorY, int minY,
                                     int minSX, int maxSX, int minSZ, int maxSZ,
                                     RandomSource rng) {
        for (int s = 0; s < steps; s++) {
            dx += (rng.nextFloat() - 0.5f) * 0.35f;
            dy += (rng.nextFloat() - 0.5f) * 0.18f;
            dz += (rng.nextFloat() - 0.5f) * 0.35f;
            float len = Mth.sqrt(dx*dx + dy*dy + dz*dz);
            if (len > 0) { dx /= len; dy /= len; dz /= len; }
            if (cy < minY + 5) dy = Math.abs(dy) * 0.3f + 0.08f;
            // The upper turn-back starts one block higher than in carveNetwork, and its downward
            // push is weaker (0.05).
            if (cy > floorY - 7) dy = -Math.abs(dy) * 0.3f - 0.05f;
            cx += dx * 2.2f; cy += dy * 1.6f; cz += dz * 2.2f;
            int ix = Mth.floor(cx), iy = Mth.floor(cy), iz = Mth.floor(cz);
            if (ix < minSX || ix > maxSX || iz < minSZ || iz > maxSZ) continue;
            iy = Mth.clamp(iy, minY, floorY - 5);
            carveSphere(level, ix, iy, iz, 2, floorY, minSX, maxSX, minSZ, maxSZ);
            placeOresAround(level, ix, iy, iz, 3, floorY, minSX, maxSX, minSZ, maxSZ, rng);
        }
    }

    /**
     * Tests each cell of the bounding cube against the squared radius and returns true only if at
     * least one block actually changed. Example: r 2 gives rSq 4, so offset (2,0,0) is carved but
     * (2,1,0), at 5, is not.
     */
    private static boolean carveSphere(WorldGenLevel level, int cx, int cy, int cz,
                                        int r, int floorY,
                                        int minSX, int maxSX, int minSZ, int maxSZ) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        int rSq = r * r;
        boolean any = false;
        for (int dx = -r; dx <= r; dx++) {
            int x = cx + dx;
            if (x < minSX || x > maxSX) continue;
            for (int dz = -r; dz <= r; dz++) {
                int z = cz + dz;
                if (z < minSZ || z > maxSZ) continue;
                for (int dy = -r; dy <= r; dy++) {
                    if (dx*dx + dy*dy + dz*dz > rSq) continue;
                    int y = cy + dy;
                    // Cells at floorY - 2 and above are left alone, keeping at least two blocks of
                    // roof under the origin height.
                    if (y >= floorY - 2) continue;
                    p.set(x, y, z);
                    BlockState bs = level.getBlockState(p);
                    // Bedrock and water stay in place. Skipping cells that are already air means
                    // `any` reports only real changes.
                    if (bs.is(Blocks.BEDROCK) || bs.is(Blocks.WATER)
                        || bs.isAir() || bs.is(Blocks.CAVE_AIR)) continue;
                    // Flag UPDATE_CLIENTS sends the change to clients without setting the
                    // neighbour-update flag.
                    level.setBlock(p, Blocks.CAVE_AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                    any = true;
                }
            }
        }
        return any;
    }

    /** Place ores on solid neighbors of carved cave blocks. Below y 0 the
     *  deepslate variants are used. */
    private static void placeOresAround(WorldGenLevel level, int cx, int cy, int cz,
                                         int r, int floorY,
                                         int minSX, int maxSX, int minSZ, int maxSZ,
                                         RandomSource rng) {
        // Scans the full cube of side 2r+1, not a ball. A cell becomes ore only if it is one of
        // isCarveTarget's rock types and touches air on one of its six faces, so only freshly
        // exposed wall is seeded.
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // The variant is chosen once from the centre height. Example: cy 1 with r 4 places
        // stone-variant ores down to y -3.
        boolean deep = cy < 0;
        for (int dx = -r; dx <= r; dx++) {
            int x = cx + dx;
            if (x < minSX || x > maxSX) continue;
            for (int dz = -r; dz <= r; dz++) {
                int z = cz + dz;
                if (z < minSZ || z > maxSZ) continue;
                for (int dy = -r; dy <= r; dy++) {
                    int y = cy + dy;
                    if (y >= floorY - 2) continue;
                    p.set(x, y, z);
                    if (!isCarveTarget(level.getBlockState(p))) continue;
                    if (!hasAdjacentCaveAir(level, p)) continue;
                    // Each qualifying cell draws its own roll, and about 11.4% of them become ore.
                    BlockState ore = pickOre(rng.nextFloat(), deep, rng);
                    if (ore != null) level.setBlock(p, ore, Block.UPDATE_CLIENTS);
                }
            }
        }
    }

    /**
     * The rock types the ore passes may replace. carveSphere does not consult this list.
     */
    private static boolean isCarveTarget(BlockState bs) {
        return bs.is(Blocks.STONE) || bs.is(Blocks.DEEPSLATE)
            || bs.is(Blocks.ANDESITE) || bs.is(Blocks.DIORITE)
            || bs.is(Blocks.GRANITE) || bs.is(Blocks.TUFF)
            || bs.is(Blocks.CALCITE) || bs.is(Blocks.GRAVEL)
            || bs.is(Blocks.SAND) || bs.is(Blocks.SANDSTONE);
    }

    /**
     * Checks the six face neighbours; plain air counts as well as cave air.
     */
    private static boolean hasAdjacentCaveAir(WorldGenLevel level, BlockPos pos) {
        for (Direction dir : Direction.values()) {
            BlockState neighbor = level.getBlockState(pos.relative(dir));
            if (neighbor.isAir() || neighbor.is(Blocks.CAVE_AIR)) return true;
        }
        return false;
    }

    private static BlockState pickOre(float roll, boolean deep, RandomSource rng) {
        // Cumulative chances from coal (most common) down to diamond (rarest);
        // rolls above the total leave the stone in place
        float c = 0;
        // The thresholds are cumulative because c grows before each test: coal below 0.030, iron
        // 0.056, copper 0.074, gold 0.086, lapis 0.096, redstone 0.105, emerald 0.110 and diamond
        // 0.114. Example: a roll of 0.06 gives copper. Rolls of 0.114 and above return null.
        if (roll < (c += 0.030f)) return deep ? Blocks.DEEPSLATE_COAL_ORE.defaultBlockState() : Blocks.COAL_ORE.defaultBlockState();
        if (roll < (c += 0.026f)) return deep ? Blocks.DEEPSLATE_IRON_ORE.defaultBlockState() : Blocks.IRON_ORE.defaultBlockState();
        if (roll < (c += 0.018f)) return deep ? Blocks.DEEPSLATE_COPPER_ORE.defaultBlockState() : Blocks.COPPER_ORE.defaultBlockState();
        if (roll < (c += 0.012f)) return deep ? Blocks.DEEPSLATE_GOLD_ORE.defaultBlockState() : Blocks.GOLD_ORE.defaultBlockState();
        if (roll < (c += 0.010f)) return deep ? Blocks.DEEPSLATE_LAPIS_ORE.defaultBlockState() : Blocks.LAPIS_ORE.defaultBlockState();
        if (roll < (c += 0.009f)) return deep ? Blocks.DEEPSLATE_REDSTONE_ORE.defaultBlockState() : Blocks.REDSTONE_ORE.defaultBlockState();
        if (roll < (c += 0.005f)) return deep ? Blocks.DEEPSLATE_EMERALD_ORE.defaultBlockState() : Blocks.EMERALD_ORE.defaultBlockState();
        if (roll < (c += 0.004f)) return deep ? Blocks.DEEPSLATE_DIAMOND_ORE.defaultBlockState() : Blocks.DIAMOND_ORE.defaultBlockState();
        return null;
    }

    /**
     * The interior is 7×5×7 inside a one-block shell, giving a 9×7×9 box. Every non-bedrock block
     * in that box is overwritten, including water and ore, unless it lies at floorY - 2 or higher.
     */
    private static void placeDungeonRoom(WorldGenLevel level, int cx, int cy, int cz,
                                          int floorY, int minSX, int maxSX, int minSZ, int maxSZ,
                                          RandomSource rng) {
        int iw = 3, ih = 2, id = 3;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // Carve hollow room
        for (int dx = -iw-1; dx <= iw+1; dx++) {
            int x = cx + dx; if (x < minSX || x > maxSX) continue;
            for (int dz = -id-1; dz <= id+1; dz++) {
                int z = cz + dz; if (z < minSZ || z > maxSZ) continue;
                for (int dy = -ih-1; dy <= ih+1; dy++) {
                    int y = cy + dy; if (y >= floorY - 2) continue;
                    p.set(x, y, z);
                    if (level.getBlockState(p).is(Blocks.BEDROCK)) continue;
                    // A cell is shell when it lies on any outer face of the box.
                    boolean shell = Math.abs(dx) == iw+1 || Math.abs(dz) == id+1
                                 || dy == -ih-1 || dy == ih+1;
                    level.setBlock(p, shell ? pickDungeonWall(rng)
                                            : Blocks.CAVE_AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                }
            }
        }
        // Sea lanterns on ceiling for atmosphere
        for (int dx = -iw; dx <= iw; dx += 2) {
            for (int dz = -id; dz <= id; dz += 2) {
                if (rng.nextFloat() >= 0.45f) continue;
                int x = cx + dx, z = cz + dz, y = cy + ih + 1;
                if (x < minSX || x > maxSX || z < minSZ || z > maxSZ) continue;
                if (y >= floorY - 2) continue;
                p.set(x, y, z);
                if (!level.getBlockState(p).is(Blocks.BEDROCK))
                    level.setBlock(p, Blocks.SEA_LANTERN.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
        }
        // Cobwebs in corners for cave mood
        int[][] corners = {{-iw+1,-ih+1,-id+1}, {-iw+1,-ih+1,id-1},
                           {iw-1, -ih+1,-id+1}, {iw-1,  -ih+1,id-1}};
        // The corners sit at (±2, -1, ±2), one block above the lowest interior layer. Each gets a
        // web with 55% chance, and only where the cell is still air.
        for (int[] corner : corners) {
            if (rng.nextFloat() >= 0.55f) continue;
            int x = cx + corner[0], y = cy + corner[1], z = cz + corner[2];
            if (x < minSX || x > maxSX || z < minSZ || z > maxSZ || y >= floorY - 2) continue;
            p.set(x, y, z);
            if (level.getBlockState(p).isAir() || level.getBlockState(p).is(Blocks.CAVE_AIR))
                level.setBlock(p, Blocks.COBWEB.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
        // Spawner at one end
        int spx = cx, spy = cy - ih + 1, spz = cz - id + 1;
        // The spawner goes at (cx, cy-1, cz-2) and the chest at (cx, cy-1, cz+2), replacing
        // whatever is there. Each position is passed to scheduleLoot with its container type and a
        // seed drawn from rng.
        if (spx >= minSX && spx <= maxSX && spz >= minSZ && spz <= maxSZ && spy < floorY - 2) {
            BlockPos spawnerPos = new BlockPos(spx, spy, spz);
            level.setBlock(spawnerPos, Blocks.SPAWNER.defaultBlockState(), Block.UPDATE_CLIENTS);
            IslandAnimals.scheduleLoot(spawnerPos,
                IslandAnimals.ContainerType.SUB_CAVE_SPAWNER, 0, rng.nextLong());
        }
        // Loot chest at opposite end
        int cpx = cx, cpy = cy - ih + 1, cpz = cz + id - 1;
        if (cpx >= minSX && cpx <= maxSX && cpz >= minSZ && cpz <= maxSZ && cpy < floorY - 2) {
            BlockPos chestPos = new BlockPos(cpx, cpy, cpz);
            level.setBlock(chestPos, Blocks.CHEST.defaultBlockState(), Block.UPDATE_CLIENTS);
            IslandAnimals.scheduleLoot(chestPos,
                IslandAnimals.ContainerType.SUB_CAVE_CHEST, 0, rng.nextLong());
        }
        // Iron bars (cell barrier)
        for (int dy = -ih; dy <= ih; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                int x = cx + dx, y = cy + dy, z = cz + id;
                if (x < minSX || x > maxSX || z < minSZ || z > maxSZ || y >= floorY - 2) continue;
                p.set(x, y, z);
                if (rng.nextFloat() < 0.35f && (level.getBlockState(p).isAir()
                    || level.getBlockState(p).is(Blocks.CAVE_AIR))) {
                    level.setBlock(p, Blocks.IRON_BARS.defaultBlockState(), Block.UPDATE_CLIENTS);
                }
            }
        }
    }

    /** Big two-spawner chamber with deepslate-brick walls. */
    private static void placeBossChamber(WorldGenLevel level, int cx, int cy, int cz,
                                          int floorY, int minSX, int maxSX, int minSZ, int maxSZ,
                                          RandomSource rng) {
        // The interior is 11×7×11, so the shelled box is 13×9×13. Its overwrite rules match
        // placeDungeonRoom.
        int iw = 5, ih = 3, id = 5;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int dx = -iw-1; dx <= iw+1; dx++) {
            int x = cx + dx; if (x < minSX || x > maxSX) continue;
            for (int dz = -id-1; dz <= id+1; dz++) {
                int z = cz + dz; if (z < minSZ || z > maxSZ) continue;
                for (int dy = -ih-1; dy <= ih+1; dy++) {
                    int y = cy + dy; if (y >= floorY - 2) continue;
                    p.set(x, y, z);
                    if (level.getBlockState(p).is(Blocks.BEDROCK)) continue;
                    boolean shell = Math.abs(dx) == iw+1 || Math.abs(dz) == id+1
                                 || dy == -ih-1 || dy == ih+1;
                    level.setBlock(p, shell ? pickBossWall(rng)
                                            : Blocks.CAVE_AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                }
            }
        }
        // Glowstone ceiling
        for (int dx = -iw; dx <= iw; dx += 2) {
            for (int dz = -id; dz <= id; dz += 2) {
                if (rng.nextFloat() >= 0.5f) continue;
                int x = cx + dx, z = cz + dz, y = cy + ih + 1;
                if (x < minSX || x > maxSX || z < minSZ || z > maxSZ) continue;
                if (y >= floorY - 2) continue;
                p.set(x, y, z);
                if (!level.getBlockState(p).is(Blocks.BEDROCK))
                    level.setBlock(p, Blocks.GLOWSTONE.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
        }
        // Cobwebs scattered across the floor
        for (int dx = -iw+1; dx <= iw-1; dx++) {
            for (int dz = -id+1; dz <= id-1; dz++) {
                if (rng.nextFloat() >= 0.3f) continue;
                int x = cx + dx, z = cz + dz, y = cy - ih + 1;
                if (x < minSX || x > maxSX || z < minSZ || z > maxSZ) continue;
                if (y >= floorY - 2) continue;
                p.set(x, y, z);
                if (level.getBlockState(p).isAir() || level.getBlockState(p).is(Blocks.CAVE_AIR))
                    level.setBlock(p, Blocks.COBWEB.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
        }
        // Two spawners side-by-side
        for (int side = -1; side <= 1; side += 2) {
            // The spawners sit at cx ± 3 on the same layer as the webs, centred in z.
            int spx = cx + side * 3, spy = cy - ih + 1, spz = cz;
            if (spx < minSX || spx > maxSX || spz < minSZ || spz > maxSZ) continue;
            if (spy >= floorY - 2) continue;
            BlockPos sp = new BlockPos(spx, spy, spz);
            level.setBlock(sp, Blocks.SPAWNER.defaultBlockState(), Block.UPDATE_CLIENTS);
            IslandAnimals.scheduleLoot(sp,
                IslandAnimals.ContainerType.SUB_CAVE_SPAWNER_BOSS, 0, rng.nextLong());
        }
        // Two chests at the far end
        for (int side = -1; side <= 1; side += 2) {
            // The chests sit at cx ± 3 near the +z wall, four blocks from the spawners.
            int cpx = cx + side * 3, cpy = cy - ih + 1, cpz = cz + id - 1;
            if (cpx < minSX || cpx > maxSX || cpz < minSZ || cpz > maxSZ) continue;
            if (cpy >= floorY - 2) continue;
            BlockPos chestPos = new BlockPos(cpx, cpy, cpz);
            level.setBlock(chestPos, Blocks.CHEST.defaultBlockState(), Block.UPDATE_CLIENTS);
            IslandAnimals.scheduleLoot(chestPos,
                IslandAnimals.ContainerType.SUB_CAVE_CHEST_BOSS, 0, rng.nextLong());
        }
        // Extra ore pass over the chamber volume and the rock around its shell
        for (int dx = -iw-2; dx <= iw+2; dx++) {
            int x = cx + dx; if (x < minSX || x > maxSX) continue;
            for (int dz = -id-2; dz <= id+2; dz++) {
                int z = cz + dz; if (z < minSZ || z > maxSZ) continue;
                for (int dy = -ih-2; dy <= ih+2; dy++) {
                    int y = cy + dy; if (y >= floorY - 2) continue;
                    p.set(x, y, z);
                    if (!isCarveTarget(level.getBlockState(p))) continue;
                    BlockState ore = pickOre(rng.nextFloat() * 0.5f, cy < 0, rng);
                    if (ore != null) level.setBlock(p, ore, Block.UPDATE_CLIENTS);
                }
            }
        }
    }

    /**
     * The shares are 30% mossy stone bricks, 25% stone bricks, 15% cracked, 12% cobblestone, 9%
     * mossy cobblestone and 9% deepslate bricks.
     */
    private static BlockState pickDungeonWall(RandomSource rng) {
        float r = rng.nextFloat();
        if (r < 0.30f) return Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
        if (r < 0.55f) return Blocks.STONE_BRICKS.defaultBlockState();
        if (r < 0.70f) return Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
        if (r < 0.82f) return Blocks.COBBLESTONE.defaultBlockState();
        if (r < 0.91f) return Blocks.MOSSY_COBBLESTONE.defaultBlockState();
        return Blocks.DEEPSLATE_BRICKS.defaultBlockState();
    }

    /**
     * The shares are 28% deepslate bricks, 22% cracked, 15% tiles, 13% cobbled deepslate, 9% mossy
     * stone bricks, 7% reinforced and 6% chiseled deepslate.
     */
    private static BlockState pickBossWall(RandomSource rng) {
        float r = rng.nextFloat();
        if (r < 0.28f) return Blocks.DEEPSLATE_BRICKS.defaultBlockState();
        if (r < 0.50f) return Blocks.CRACKED_DEEPSLATE_BRICKS.defaultBlockState();
        if (r < 0.65f) return Blocks.DEEPSLATE_TILES.defaultBlockState();
        if (r < 0.78f) return Blocks.COBBLED_DEEPSLATE.defaultBlockState();
        if (r < 0.87f) return Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
        if (r < 0.94f) return Blocks.REINFORCED_DEEPSLATE.defaultBlockState();
        return Blocks.CHISELED_DEEPSLATE.defaultBlockState();
    }
}
