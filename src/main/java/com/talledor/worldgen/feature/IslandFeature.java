package com.talledor.worldgen.feature;

import com.talledor.IslandAnimals;
import com.talledor.TalleDorConfig;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;

import org.slf4j.Logger;

/**
 * A generalized, procedural island feature. The same feature handles every
 * JSON-selectable island style (large sparse, tropical, archipelago, ...);
 * the preset id in its config selects the size envelope from the mod config,
 * unknown ids use the ranges from the feature configuration itself.
 *
 * Key behavior:
 *   - Samples the water column above the origin and rejects placement when
 *     it is shallower than the configured minimum ocean depth.
 *   - Randomizes a per-instance radius, height and shape inside the
 *     configured ranges, for large variety between islands.
 *   - Picks a per-instance theme: thematic blocks, ores, trees, flowers,
 *     lakes, lava pools and caves.
 *   - Small islands get 1-2 tiny satellite islets.
 */
public final class IslandFeature extends Feature<IslandFeatureConfiguration> {

    private static final Logger LOGGER = LogUtils.getLogger();

    public IslandFeature(Codec<IslandFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<IslandFeatureConfiguration> context) {
        // Canonical kill-switch: short-circuit at the very top so no log spam
        // or random state draws happen when the mod is disabled.
        if (!TalleDorConfig.ENABLED.get()) return false;

        WorldGenLevel level = context.level();
        BlockPos origin = context.origin();
        // Every random draw below comes from this one source in a fixed sequence, and the
        // decoration and loot helpers draw from it too. Adding, removing or reordering a draw,
        // even one behind a condition, changes all later rolls for the same world seed.
        RandomSource random = context.random();
        IslandFeatureConfiguration cfg = context.config();

        if (TalleDorConfig.VERBOSE_LOGGING.get()) {
            LOGGER.info("TalleDor: feature.place() called at origin=({},{},{}) preset={}",
                    origin.getX(), origin.getY(), origin.getZ(), cfg.presetId().orElse("<none>"));
        }

        // ------------------------------------------------------------------
        // Resolve effective min/max envelope for this placement.
        // Habitat presets (archipelago, tropical, large_sparse) read from their
        // own tunable TalleDorConfig values. Unknown ids fall through to the
        // raw feature-config ranges from JSON.
        // ------------------------------------------------------------------
        int effMinRadius, effMaxRadius, effMinHeight, effMaxHeight, effMinDepth, effMaxDepth, effMinOcean;
        float effShapeExp, effBeachBand;
        // An absent preset id becomes the empty string and lands in the default branch, like any
        // unknown id.
        switch (cfg.presetId().orElse("")) {
            case "tropical" -> {
                effMinRadius  = TalleDorConfig.TROP_RADIUS_MIN.get();
                effMaxRadius  = TalleDorConfig.TROP_RADIUS_MAX.get();
                effMinHeight  = TalleDorConfig.TROP_HEIGHT_MIN.get();
                effMaxHeight  = TalleDorConfig.TROP_HEIGHT_MAX.get();
                effMinDepth   = TalleDorConfig.TROP_DEPTH_MIN.get();
                effMaxDepth   = TalleDorConfig.TROP_DEPTH_MAX.get();
                effMinOcean   = TalleDorConfig.TROP_MIN_OCEAN_DEPTH.get();
                // The config value is a boxed Double. Java won't cast a Double straight to float,
                // so it is unboxed to double first and then narrowed.
                effShapeExp   = (float) (double) TalleDorConfig.TROP_SHAPE_EXPONENT.get();
                effBeachBand  = (float) (double) TalleDorConfig.TROP_BEACH_BAND.get();
            }
            case "large_sparse" -> {
                effMinRadius  = TalleDorConfig.LARGE_RADIUS_MIN.get();
                effMaxRadius  = TalleDorConfig.LARGE_RADIUS_MAX.get();
                effMinHeight  = TalleDorConfig.LARGE_HEIGHT_MIN.get();
                effMaxHeight  = TalleDorConfig.LARGE_HEIGHT_MAX.get();
                effMinDepth   = TalleDorConfig.LARGE_DEPTH_MIN.get();
                effMaxDepth   = TalleDorConfig.LARGE_DEPTH_MAX.get();
                effMinOcean   = TalleDorConfig.LARGE_MIN_OCEAN_DEPTH.get();
                effShapeExp   = (float) (double) TalleDorConfig.LARGE_SHAPE_EXPONENT.get();
                effBeachBand  = (float) (double) TalleDorConfig.LARGE_BEACH_BAND.get();
            }
            case "archipelago" -> {
                effMinRadius  = TalleDorConfig.ARCH_RADIUS_MIN.get();
                effMaxRadius  = TalleDorConfig.ARCH_RADIUS_MAX.get();
                effMinHeight  = TalleDorConfig.ARCH_HEIGHT_MIN.get();
                effMaxHeight  = TalleDorConfig.ARCH_HEIGHT_MAX.get();
                effMinDepth   = TalleDorConfig.ARCH_DEPTH_MIN.get();
                effMaxDepth   = TalleDorConfig.ARCH_DEPTH_MAX.get();
                effMinOcean   = TalleDorConfig.ARCH_MIN_OCEAN_DEPTH.get();
                effShapeExp   = (float) (double) TalleDorConfig.ARCH_SHAPE_EXPONENT.get();
                effBeachBand  = (float) (double) TalleDorConfig.ARCH_BEACH_BAND.get();
            }
            default -> {
                effMinRadius  = cfg.radius().getMinValue();
                effMaxRadius  = cfg.radius().getMaxValue();
                effMinHeight  = cfg.height().getMinValue();
                effMaxHeight  = cfg.height().getMaxValue();
                effMinDepth   = cfg.depth().getMinValue();
                effMaxDepth   = cfg.depth().getMaxValue();
                effMinOcean   = cfg.minOceanDepth();
                effShapeExp   = cfg.shapeExponent();
                effBeachBand  = cfg.beachBand();
            }
        }

        // ------------------------------------------------------------------
        // Ocean-floor depth validation via vertical fluid-column probe.
        // ------------------------------------------------------------------
        int surfaceProbeX = origin.getX();
        int surfaceProbeZ = origin.getZ();
        int oceanFloorY = origin.getY();
        BlockPos.MutableBlockPos sp = new BlockPos.MutableBlockPos(surfaceProbeX, oceanFloorY + 1, surfaceProbeZ);
        int waterDepth = 0;
        // Counts fluid blocks straight up from the block above the origin, which is taken as the
        // ocean floor. It stops at the first non-fluid block or after 256 blocks. Example: a floor
        // at 40 with water in 41..62 gives waterDepth 22.
        while (waterDepth < 256 && !level.getFluidState(sp).isEmpty()) {
            waterDepth++;
            sp.move(0, 1, 0);
        }
        // With a minimum ocean depth of zero or less this check never rejects, so placement goes
        // ahead even where waterDepth is 0.
        if (waterDepth < effMinOcean) return false;

        // seaLevel is the Y of the topmost fluid block in the probed column, not the world's sea
        // level. With the numbers above it is 40 + 22 = 62. Every surface, beach, decoration and
        // cave test below is measured from this value.
        int seaLevel = oceanFloorY + waterDepth;

        // ------------------------------------------------------------------
        // Per-instance randomization of radius, height, shape.
        // ------------------------------------------------------------------

        // Size roll in [0.4, 1.0) of the configured radius span, so islands
        // never sit at the very bottom of the range.
        float radBias = 0.4f + random.nextFloat() * 0.6f;
        // Example: a radius range of 10..30 with radBias 0.4 gives 10 + round(0.4 × 20) = 18, and
        // the top of the roll gives just under 30. The clamp to 6..300 also catches a max below
        // the min, which would make the span negative.
        int localRadiusX = effMinRadius + Math.round(radBias * (effMaxRadius - effMinRadius));
        localRadiusX = Mth.clamp(localRadiusX, 6, 300);

        // Eccentricity: 0.5–1.5 so islands can be elongated or squashed along Z.
        float eccentricity = 0.5f + random.nextFloat() * 1.0f;
        // Example: localRadiusX 20 gives 10 with eccentricity 0.5 and 30 with eccentricity 1.5.
        // The same 6..300 clamp applies to Z.
        int localRadiusZ = Mth.clamp(Math.round(localRadiusX * eccentricity), 6, 300);

        // Height: cap relative to radius so tall-thin islands are rare.
        // Max height is at most 55% of the average radius (but never below the
        // configured minimum height).
        float heightBias = 0.3f + random.nextFloat() * 0.7f;
        int rawHeight = effMinHeight + Math.round(heightBias * (effMaxHeight - effMinHeight));
        int avgRadius = (localRadiusX + localRadiusZ) / 2;
        int heightCeiling = Math.max(effMinHeight, Math.round(avgRadius * 0.55f));
        // Example: a height range of 4..20 with heightBias 1.0 gives rawHeight 20. Radii of 20 and
        // 20 give avgRadius 20 and a ceiling of max(4, 11) = 11, so localHeight is 11. The final
        // clamp keeps the height within 3..64 whatever the config says.
        int localHeight = Mth.clamp(Math.min(rawHeight, heightCeiling), 3, 64);

        // ---- Shape type selection ----
        // Weights bias toward common organic dome shapes; special shapes are
        // rare accents.
        // 0=Dome, 1=Plateau, 2=Volcano, 3=Ring Atoll, 4=Floating,
        // 5=Sandbar, 6=Crescent, 7=Pinnacle
        int[] shapeWeights = {33, 16, 25, 4, 3, 2, 10, 7};
        // The weights sum to 100, so shapeRoll is in 0..99 and each weight reads as a percentage.
        // The array position is the shapeType number tested all through place(). Reordering the
        // array changes which shape each branch below handles.
        int shapeTotal = 0;
        for (int w : shapeWeights) shapeTotal += w;
        int shapeRoll = random.nextInt(shapeTotal);
        int shapeType = 0;
        { int cum = 0; for (int i = 0; i < shapeWeights.length; i++) {
            cum += shapeWeights[i]; if (shapeRoll < cum) { shapeType = i; break; }
        }}

        // Shape exponent varies: lower = flatter top (mesa), higher = sharper peak (volcano)
        float localShapeExp = switch (shapeType) {
            case 1 -> 1.0f + random.nextFloat() * 0.5f;  // Plateau: flat
            case 2 -> 2.0f + random.nextFloat() * 1.0f;  // Volcano: peaked
            case 3 -> 1.5f + random.nextFloat() * 0.5f;  // Ring: normal-ish
            case 4 -> 2.5f + random.nextFloat() * 1.0f;  // Floating: sharp underside
            case 5 -> 1.5f + random.nextFloat() * 0.5f;  // Sandbar: low
            case 6 -> 1.5f + random.nextFloat() * 0.5f;  // Crescent: normal before rotation
            case 7 -> 1.8f + random.nextFloat() * 0.7f;  // Pinnacle: sharp spire
            default -> effShapeExp;  // Dome: the preset's configured smoothness
        };

        // For plateaus, also cap the effective dome value to create flat top
        float mesaFlatCap = (shapeType == 1) ? (0.75f + random.nextFloat() * 0.2f) : 1.1f;

        // Crescent: rotation angle so the "missing" portion faces a random direction
        float crescentAngle = (shapeType == 6) ? random.nextFloat() * Mth.TWO_PI : 0f;

        // Pinnacle: variable number of lobes (2-4) to create multiple spire clusters
        int numLobes = 0;
        // Sized for the four lobes that numLobes can reach at most. Raising that maximum needs
        // larger arrays.
        float[] lobeDX = new float[4], lobeDZ = new float[4]; // up to 4 lobes
        if (shapeType == 7) {
            numLobes = 2 + random.nextInt(3); // 2, 3, or 4
            for (int i = 0; i < numLobes; i++) {
                // Spread lobes around the center, with some offset from center
                float lobeR = 0.25f + random.nextFloat() * 0.4f;
                float lobeA = random.nextFloat() * Mth.TWO_PI;
                lobeDX[i] = lobeR * Mth.cos(lobeA);
                lobeDZ[i] = lobeR * Mth.sin(lobeA);
            }
        }

        // Organic edge noise — 3 harmonics for jagged, irregular coastlines.
        float noiseFreq1 = 5 + random.nextInt(5);
        // The three harmonic amplitudes rolled below add up to between 0.13 and 0.46. The noise
        // factor therefore stays within roughly 0.54..1.46, so the 0.3 floor used when dividing by
        // it is never the active bound with these ranges.
        float noiseFreq2 = 10 + random.nextInt(7);
        float noiseFreq3 = 18 + random.nextInt(8);
        float noisePhase1 = random.nextFloat() * Mth.TWO_PI;
        float noisePhase2 = random.nextFloat() * Mth.TWO_PI;
        float noisePhase3 = random.nextFloat() * Mth.TWO_PI;
        float noiseAmp1 = 0.08f + random.nextFloat() * 0.18f;
        float noiseAmp2 = 0.04f + random.nextFloat() * 0.10f;
        float noiseAmp3 = 0.01f + random.nextFloat() * 0.05f;

        // Surface noise frequency + amplitude — continuous band for gradual
        // terrain elevation rather than uniform discrete steps.
        float surfaceNoiseFreq = 0.05f + random.nextFloat() * 0.1f;
        // Noise amplitude as fraction of height (10-25%) for gentle undulation
        float surfaceNoiseAmpFrac = 0.10f + random.nextFloat() * 0.15f;
        // Example: localHeight 20 and a fraction of 0.2 give an undulation amplitude of 4 blocks
        // before the per-column weighting.
        float surfaceNoiseAmp = localHeight * surfaceNoiseAmpFrac;

        // Floating islands (shape 4) are lifted well above sea level.
        int floatingBaseY = (shapeType == 4) ? (seaLevel + localHeight + 10 + random.nextInt(16)) : 0;

        // Effective base Y for the column fill (terrain: the preset's depth below oceanFloorY, floating: floatingBaseY)
        int localDepth = effMinDepth + Math.round(random.nextFloat() * (effMaxDepth - effMinDepth));
        // Floating islands ignore the rolled depth and use their lift height. Example: seaLevel
        // 62, localHeight 12 and a roll of 5 put that height at 62 + 12 + 10 + 5 = 89. Other
        // shapes reach localDepth below the ocean floor, but never lower than two blocks above the
        // minimum build height.
        int effectiveBaseY = (shapeType == 4) ? floatingBaseY : Math.max(level.getMinBuildHeight() + 2, oceanFloorY - localDepth);

        // Precompute the beach threshold constant once (used in the per-column loop).
        float beachThreshold = Math.max(0f, 1.0f - effBeachBand);

        // Safe-area boundaries — stay inside the requested chunk ±1.
        int chunkMinX = (origin.getX() >> 4) - 1;
        // Shifting by 4 gives the chunk coordinate, flooring for negative values too. Example:
        // origin X = -5 is chunk -1, so the window covers chunks -2..0, which is blocks -32..15.
        // Every write below is checked against this 48x48 window around the origin chunk, and any
        // part of an island outside it is simply not generated.
        int chunkMaxX = (origin.getX() >> 4) + 1;
        int chunkMinZ = (origin.getZ() >> 4) - 1;
        int chunkMaxZ = (origin.getZ() >> 4) + 1;
        int safeMinX = (chunkMinX << 4);
        int safeMaxX = (chunkMaxX << 4) + 15;
        int safeMinZ = (chunkMinZ << 4);
        int safeMaxZ = (chunkMaxZ << 4) + 15;

        // Example: a largest radius of 20 gives searchRadius ceil(33.0) = 33 and a 67x67 surface
        // map. The 1.65 factor leaves room past the 1.46 peak of the edge noise for the coastline
        // warp.
        int maxRadius = Math.max(localRadiusX, localRadiusZ);
        // Padded search radius — large enough to include the noisy edge bulges
        // on the worst-case lobe of the harmonic.
        int searchRadius = (int) Math.ceil(maxRadius * 1.65f);

        // ------------------------------------------------------------------
        // Per-instance theme (block palette).
        // Rare themes (nether, ocean, crimson, warped) only appear when
        // they are enabled in the config.
        // ------------------------------------------------------------------
        // Per-instance seed — used for noise phase offsets that differ
        // between islands (modulated by position, radius, height, shape).
        long instSeed = origin.asLong()
            ^ ((long) localHeight << 16)
            ^ localRadiusX
            ^ ((long) shapeType << 40);
        // The seed mixes the packed origin position with the rolled height, radius and shape, and
        // draws nothing from random. Islands that share those inputs therefore share the
        // surface-noise offsets. Each offset takes one 16-bit slice of the seed and maps it onto
        // 0..2π, so 0x8000 maps to π.
        float seedOff1 = (instSeed & 0xFFFFL) / 65536.0f * Mth.TWO_PI;
        // The shift binds tighter than the mask, so each slice is shifted first and masked after.
        float seedOff2 = (instSeed >> 16 & 0xFFFFL) / 65536.0f * Mth.TWO_PI;
        float seedOff3 = (instSeed >> 32 & 0xFFFFL) / 65536.0f * Mth.TWO_PI;

        // Per-instance rotation angle so islands don't have grid-aligned noise.
        float islandAngle = random.nextFloat() * Mth.TWO_PI;
        float cosA = Mth.cos(islandAngle), sinA = Mth.sin(islandAngle);

        // Coastline warping — domain distortion makes edges bulge/wobble
        // organically, breaking up the smooth ellipse into natural curves.
        // warpStrength uses the average radius so bigger islands bulge more.
        float warpStrength = avgRadius * (0.05f + random.nextFloat() * 0.20f);
        // The warp strength rolled above spans 1 to 5 blocks for avgRadius 20 and grows linearly
        // with island size.
        float warpFreq = 0.03f + random.nextFloat() * 0.05f; // lower = bigger bulges
        float warpOffA = random.nextFloat() * Mth.TWO_PI;
        float warpOffB = random.nextFloat() * Mth.TWO_PI;

        // Island tilt — every island slopes gently in one compass direction,
        // creating gradual height variation across the surface.
        float tiltAngle = random.nextFloat() * Mth.TWO_PI;
        float tiltStrength = 0.10f + random.nextFloat() * 0.35f; // 10-45% of height
        float tiltDX = Mth.cos(tiltAngle), tiltDZ = Mth.sin(tiltAngle);

        // 0: Plains, 1: Desert, 2: Taiga, 3: Mushroom, 4: Badlands,
        // 5: Flower Forest, 6: Jungle, 7: Nether, 8: Ocean,
        // 9: Crimson Forest, 10: Warped Forest
        int biomeRoll = 0;
        boolean rareEnabled = TalleDorConfig.RARE_THEMES_ENABLED.get();
        // Array positions are the biomeRoll theme numbers used by the palette switch, the ore
        // table, the summit and lava checks, decorateIsland, the cave ore and the loot scheduling.
        // With rare themes off only 0..6 can be picked, out of a total weight of 72 instead of 84.
        int[] biomeWeights = rareEnabled
            ? new int[] {15, 15, 8, 3, 8, 8, 15, 3, 3, 3, 3}
            : new int[] {15, 15, 8, 3, 8, 8, 15};
        int totalWeight = 0;
        for (int w : biomeWeights) totalWeight += w;
        int pick = random.nextInt(totalWeight);
        int cumulative = 0;
        for (int i = 0; i < biomeWeights.length; i++) {
            cumulative += biomeWeights[i];
            if (pick < cumulative) { biomeRoll = i; break; }
        }
        BlockState topBlock, subBlock, beachBlock, underwaterBlock, coreBlock;
        switch (biomeRoll) {
            case 1 -> { // Desert
                topBlock = Blocks.SAND.defaultBlockState();
                subBlock = Blocks.SANDSTONE.defaultBlockState();
                beachBlock = Blocks.SAND.defaultBlockState();
                underwaterBlock = Blocks.SANDSTONE.defaultBlockState();
                coreBlock = Blocks.SANDSTONE.defaultBlockState();
            }
            case 2 -> { // Snowy
                topBlock = Blocks.SNOW_BLOCK.defaultBlockState();
                subBlock = Blocks.DIRT.defaultBlockState();
                beachBlock = Blocks.GRAVEL.defaultBlockState();
                underwaterBlock = Blocks.PACKED_ICE.defaultBlockState();
                coreBlock = Blocks.STONE.defaultBlockState();
            }
            case 3 -> { // Mushroom
                topBlock = Blocks.MYCELIUM.defaultBlockState();
                subBlock = Blocks.DIRT.defaultBlockState();
                beachBlock = Blocks.COARSE_DIRT.defaultBlockState();
                underwaterBlock = Blocks.GRAVEL.defaultBlockState();
                coreBlock = Blocks.STONE.defaultBlockState();
            }
            case 4 -> { // Badlands / Mesa
                topBlock = Blocks.RED_SAND.defaultBlockState();
                subBlock = Blocks.RED_SANDSTONE.defaultBlockState();
                beachBlock = Blocks.RED_SAND.defaultBlockState();
                underwaterBlock = Blocks.RED_SANDSTONE.defaultBlockState();
                coreBlock = Blocks.TERRACOTTA.defaultBlockState();
            }
            case 5 -> { // Flower Forest
                topBlock = Blocks.MOSS_BLOCK.defaultBlockState();
                subBlock = Blocks.DIRT.defaultBlockState();
                beachBlock = Blocks.COARSE_DIRT.defaultBlockState();
                underwaterBlock = Blocks.CLAY.defaultBlockState();
                coreBlock = Blocks.STONE.defaultBlockState();
            }
            case 6 -> { // Jungle
                topBlock = Blocks.GRASS_BLOCK.defaultBlockState();
                subBlock = Blocks.DIRT.defaultBlockState();
                beachBlock = Blocks.SAND.defaultBlockState();
                underwaterBlock = Blocks.SANDSTONE.defaultBlockState();
                coreBlock = Blocks.STONE.defaultBlockState();
            }
            case 7 -> { // Nether — volcanic island with lava and basalt
                topBlock = Blocks.BASALT.defaultBlockState();
                subBlock = Blocks.BLACKSTONE.defaultBlockState();
                beachBlock = Blocks.GRAVEL.defaultBlockState();
                underwaterBlock = Blocks.BLACKSTONE.defaultBlockState();
                coreBlock = Blocks.DEEPSLATE.defaultBlockState();
            }
            case 8 -> { // Ocean — all-sand reef palette
                topBlock = Blocks.SAND.defaultBlockState();
                subBlock = Blocks.SAND.defaultBlockState();
                beachBlock = Blocks.SAND.defaultBlockState();
                underwaterBlock = Blocks.SAND.defaultBlockState();
                coreBlock = Blocks.SANDSTONE.defaultBlockState();
            }
            case 9 -> { // Crimson Forest — nether island with crimson flora
                topBlock = Blocks.CRIMSON_NYLIUM.defaultBlockState();
                subBlock = Blocks.NETHERRACK.defaultBlockState();
                beachBlock = Blocks.SOUL_SAND.defaultBlockState();
                underwaterBlock = Blocks.NETHERRACK.defaultBlockState();
                coreBlock = Blocks.NETHERRACK.defaultBlockState();
            }
            case 10 -> { // Warped Forest — nether island with warped flora
                topBlock = Blocks.WARPED_NYLIUM.defaultBlockState();
                subBlock = Blocks.NETHERRACK.defaultBlockState();
                beachBlock = Blocks.SOUL_SAND.defaultBlockState();
                underwaterBlock = Blocks.NETHERRACK.defaultBlockState();
                coreBlock = Blocks.NETHERRACK.defaultBlockState();
            }
            default -> { // Plains
                topBlock = Blocks.GRASS_BLOCK.defaultBlockState();
                subBlock = Blocks.DIRT.defaultBlockState();
                beachBlock = Blocks.SAND.defaultBlockState();
                underwaterBlock = Blocks.SANDSTONE.defaultBlockState();
                coreBlock = Blocks.STONE.defaultBlockState();
            }
        }

        // ------------------------------------------------------------------
        // Build surface map — each column is shaped by the distance from
        // the origin, with height scaling up toward the center and edges
        // softening. Important: the island is NOT a flat platform; the
        // surface slopes like a dome.
        //
        // Surface map index: surfaceMap[dx + searchRadius][dz + searchRadius]
        //                     = surfaceY, or Integer.MIN_VALUE if empty.
        // ------------------------------------------------------------------
        int mapSize = searchRadius * 2 + 1;
        // Integer.MIN_VALUE marks columns that received no blocks. The summit, lava, cave and
        // decoration passes all test for it before using a height.
        int[][] surfaceMap = new int[mapSize][mapSize];
        for (int[] row : surfaceMap) Arrays.fill(row, Integer.MIN_VALUE);
        boolean[][] isShorelineMap = new boolean[mapSize][mapSize];

        // Only the main column fill sets this. Summit features, caves, decorations and satellites
        // never do, so the return value and animal scheduling depend on the main body alone.
        boolean didWork = false;
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();

        for (int dx = -searchRadius; dx <= searchRadius; dx++) {
            int wx = origin.getX() + dx;
            // Columns outside the safe window are skipped before any math, so no noise is computed
            // and no ore rolls are spent on them.
            if (wx < safeMinX || wx > safeMaxX) continue;
            for (int dz = -searchRadius; dz <= searchRadius; dz++) {
                int wz = origin.getZ() + dz;
                if (wz < safeMinZ || wz > safeMaxZ) continue;

                // ── Coastline warping: domain-distorted sample coords make
                // the island edges wobble into natural-looking curves rather
                // than a perfect ellipse.
                float warpedDX = dx + warpStrength * (float) Math.sin(dx * warpFreq + warpOffA + dz * warpFreq * 0.71f);
                // The cross terms use different factors (0.71 and 0.53), which keeps the X and Z
                // distortions from moving in lockstep.
                float warpedDZ = dz + warpStrength * (float) Math.sin(dz * warpFreq + warpOffB + dx * warpFreq * 0.53f);

                // ── Per-instance rotation: rotate sample coords so noise
                // sinusoids don't line up with the grid axes.
                float rotDX = cosA * warpedDX + sinA * warpedDZ;
                // This is a pure rotation. Distances are preserved, and only the orientation of
                // the ellipse and its noise changes.
                float rotDZ = -sinA * warpedDX + cosA * warpedDZ;

                // Normalizing against the two radii puts the unwarped ellipse edge at nDistSq = 1.
                float nx = rotDX / localRadiusX;
                float nz = rotDZ / localRadiusZ;
                float nDistSq = nx * nx + nz * nz;

                // ── Edge noise: 3 harmonics modulate the base distance so
                // the coastline has multiple scales of irregularity
                // (broad peninsulas + medium bays + fine crinkles).
                if (nDistSq > 4.0f) {
                    // Cheap early skip for columns far outside the base ellipse,
                    // before the more expensive noise calculations.
                    continue;
                }
                // A column that reaches this point has nDist of at most 2, the widest cull radius
                // used below.
                float nDist = Mth.sqrt(nDistSq);
                float angle = (float) Math.atan2(nz, nx);
                // Noise above 1 pushes the coast outward and noise below 1 pulls it in. Example:
                // nDist 1.2 with noise 1.3 gives effectiveNDist 0.92, which is still land.
                float noise = 1.0f
                    + noiseAmp1 * (float) Math.cos(angle * noiseFreq1 + noisePhase1)
                    + noiseAmp2 * (float) Math.cos(angle * noiseFreq2 + noisePhase2)
                    + noiseAmp3 * (float) Math.cos(angle * noiseFreq3 + noisePhase3);
                // Always use nDist (not nDistSq) for correct radius-based distance.
                float effectiveNDist = nDist / Math.max(0.3f, noise);

                // Pinnacle has a wider cull radius so its lobes can extend past center.
                float cullRadius = (shapeType == 7) ? 2.0f : 1.0f;
                // A column past the cull radius gets nothing. Below, dome is 1 at the center and 0
                // at the coast. Example: effectiveNDist 0.5 with exponent 2 gives 0.25. The
                // plateau cap is 1.1 for other shapes, above the dome's maximum of 1.0, so it only
                // flattens plateaus.
                if (effectiveNDist > cullRadius) continue;

                // ── Height shaping per shape type ──
                float dome = Mth.clamp((float) Math.pow(Math.max(0.0f, 1.0f - effectiveNDist), localShapeExp), 0.0f, 1.0f);

                // Plateau: cap the height for a flat-topped mesa.
                if (dome > mesaFlatCap) dome = mesaFlatCap;

                // Edge-band downward taper: smoothly drop height over the
                // outer 30% of the island, except for pinnacle (7) shapes.
                if (shapeType != 7 && effectiveNDist > 0.7f) {
                    float edgeT = (1.0f - effectiveNDist) / 0.3f; // 1 at effectiveNDist=0.7 → 0 at 1.0
                    edgeT = Mth.clamp(edgeT, 0f, 1f);
                    // This is a smoothstep of edgeT. Example: effectiveNDist 0.85 gives edgeT 0.5
                    // and a cap of 0.5, and at 1.0 the cap is 0. Pinnacles skip the taper because
                    // their lobes reach to effectiveNDist 2 and replace the dome anyway.
                    float edgeSmooth = edgeT * edgeT * (3f - 2f * edgeT);
                    dome = Math.min(dome, edgeSmooth);
                }

                // Ring Atoll: gaussian bell curve creating a donut shape,
                // with the center left open as a lagoon.
                if (shapeType == 3) {
                    float ringCenter = 0.65f;
                    float ringWidth = 0.18f;
                    double ringT = (effectiveNDist - ringCenter) / ringWidth;
                    // The ring replaces the dome entirely, so the plateau cap and edge taper have
                    // no effect here. It peaks at 1 at 0.65 and is about 0.37 at 0.65 ± 0.18.
                    // Below 0.05, roughly outside 0.34..0.96, the column is dropped, which leaves
                    // the central lagoon as plain ocean with no surface-map entry.
                    dome = Mth.clamp((float) Math.exp(-(ringT * ringT)), 0f, 1f);
                    if (dome < 0.05f) continue;
                }

                // Crescent: half-ring with a directional bias — most of one
                // side is missing (angled suppression).
                if (shapeType == 6) {
                    float ringCenter = 0.65f;
                    float ringWidth = 0.2f;
                    double ringT = (effectiveNDist - ringCenter) / ringWidth;
                    float baseDome = Mth.clamp((float) Math.exp(-(ringT * ringT)), 0f, 1f);
                    // dotVal is 1 where the column's angle equals crescentAngle and 0 on the
                    // opposite side. Squaring it widens the missing side.
                    float dotVal = 0.5f * (1f + Mth.cos(angle - crescentAngle));
                    dome = baseDome * dotVal * dotVal;
                    if (dome < 0.05f) continue;
                }

                // Pinnacle: union of N lobes — creates a spire cluster with
                // multiple tall peaks.
                if (shapeType == 7) {
                    float maxLobe = 0f;
                    for (int li = 0; li < numLobes; li++) {
                        // Lobes are measured from the warped, rotated nx/nz before edge noise,
                        // each with a normalized radius of 0.65. Overlapping lobes take the higher
                        // value rather than adding up.
                        float ldx = nx - lobeDX[li], ldz = nz - lobeDZ[li];
                        float lDist = Mth.sqrt(ldx * ldx + ldz * ldz) / 0.65f;
                        if (lDist < 1f) {
                            float lobeVal = Mth.clamp((float) Math.pow(1f - lDist, localShapeExp), 0f, 1f);
                            maxLobe = Math.max(maxLobe, lobeVal);
                        }
                    }
                    dome = maxLobe;
                    if (dome < 0.01f) continue;
                }

                // Surface height — emphasis on the dome falloff so most of the
                // terrain is at lower elevations (gradual beaches); only a small
                // area of the center is truly elevated. Noise creates gentle
                // undulation; tilt adds directional slope.
                // The noise is a smooth sine-sum scaled relative to island
                // height — its contribution gets stronger near the center
                // (where the island is tall) and fades toward edges.
                float sx1 = wx * surfaceNoiseFreq, sz1 = wz * surfaceNoiseFreq;
                // Dividing by 1.75, the sum of the three amplitudes 1 + 0.5 + 0.25, keeps tNorm
                // within -1..1.
                float tNorm = (float) (
                    Math.sin(sx1 + seedOff1) * Math.cos(sz1 + seedOff2)
                    + Math.sin(sx1 * 2.39f + sz1 * 1.83f + seedOff3) * 0.5
                    + Math.sin(sx1 * 5.11f + sz1 * 4.73f + seedOff1 + seedOff2) * 0.25
                ) / 1.75f;
                // Noise weighted by dome², so edges stay smooth while the
                // center gets the full undulation effect.
                float noiseWeight = Mth.clamp(dome * dome * 3.0f, 0f, 1f);
                // The noise weight reaches 1 at dome ≈ 0.58, because 0.58² × 3 ≈ 1. Example:
                // localHeight 20, dome 0.5, tNorm 0.5, amplitude 4 and weight 0.75 give floor(10 +
                // 1.5) = 11.
                int yOffset = Mth.floor(localHeight * dome + tNorm * surfaceNoiseAmp * noiseWeight);
                // Island tilt: shift surface up on the tilt side, down on the other.
                float tiltFactor = tiltDX * nx + tiltDZ * nz;
                // tiltFactor is the projection of the normalized position onto the tilt direction,
                // so it is negative on the far side. Example: localHeight 10, tiltStrength 0.3 and
                // tiltFactor -0.5 give floor(-1.5) = -2.
                yOffset += Mth.floor(localHeight * tiltFactor * tiltStrength);
                // Surface y clamps: sandbars (5) stay below sea level, floating
                // islands (4) sit on their lift height, every other shape stays
                // at or above sea level.
                int surfaceY;
                if (shapeType == 5) {
                    // Sandbars measure from the fill base instead of seaLevel and are capped one
                    // block below seaLevel, so their top is always submerged.
                    surfaceY = Math.min(seaLevel - 1, Math.max(effectiveBaseY, effectiveBaseY + yOffset));
                } else {
                    // A negative offset is clamped away, so every column that gets this far rises
                    // at least to seaLevel, or to the floating base for floating islands.
                    surfaceY = shapeType == 4 ? Math.max(floatingBaseY, floatingBaseY + yOffset)
                        : Math.max(seaLevel, seaLevel + yOffset);
                }

                // Determine block palette based on shoreline proximity.
                // effectiveNDist uses the domain-distorted effective distance
                // to make the coastline follow the noise formula.
                boolean isShoreline = effectiveNDist >= beachThreshold;

                // Column fill: rise smoothly from the base at a rate that matches
                // the outer surface fade so mid-slopes emerge at their beach
                // blocks instead of snapping to core terrain.
                int baseY;
                if (shapeType == 4) {
                    // The underside starts at floatingBaseY in the middle and rises toward the
                    // edge. Example: localHeight 12 at effectiveNDist 1 starts at floatingBaseY +
                    // 5.
                    baseY = Math.max(floatingBaseY, (int)(floatingBaseY + effectiveNDist * localHeight * 0.45f));
                } else {
                    // The top surface fades faster toward the beach. Mirror that
                    // outward so the edges are walkable and only the true center
                    // ever rises to ordinary biome terrain.
                    float fillT = effectiveNDist * effectiveNDist;
                    // The fill start is quadratic. The center begins at effectiveBaseY and a
                    // column at the coast (effectiveNDist 1) begins at seaLevel. Example: base 30,
                    // seaLevel 62 and effectiveNDist 0.5 give 30 + 0.25 × 32 = 38. Capping at
                    // surfaceY keeps at least one block in every column.
                    baseY = Math.min(surfaceY, (int)(effectiveBaseY + fillT * Math.max(0, seaLevel - effectiveBaseY)));
                }

                for (int y = baseY; y <= surfaceY; y++) {
                    mp.set(wx, y, wz);
                    // Bedrock is left in place, and the loop goes on with the block above.
                    if (level.getBlockState(mp).is(Blocks.BEDROCK)) continue;

                    boolean isTopLayer = (y == surfaceY);
                    boolean nearTop = (surfaceY - y) <= 3;

                    BlockState state;
                    if (y < seaLevel) {
                        // Submerged: anchor + skin blocks.
                        state = (isTopLayer || nearTop) ? underwaterBlock : coreBlock;
                    } else if (isTopLayer) {
                        // Surfaced: top block on the elevated interior, beach
                        // block wherever the column is within the shoreline
                        // band or barely above sea level.
                        state = (isShoreline || y <= seaLevel + 1) ? beachBlock : topBlock;
                    } else if (nearTop) {
                        state = subBlock;
                    } else {
                        state = coreBlock;
                    }
                    setBlock(level, mp, state);
                    didWork = true;

                    // Ores only go into the inner fill, away from the surface
                    // skin and the bottom of the column.
                    if (isTopLayer || nearTop || y >= surfaceY - 2 || y <= effectiveBaseY + 1) continue;

                    // Ore distribution — gives islands minable ores.
                    // Depth factor: 0 = just below top, 1 = near bottom of the fill
                    float depthFactor = (float)(surfaceY - y) / Math.max(1, surfaceY - effectiveBaseY);
                    boolean deepZone = y < seaLevel - 8;

                    // One roll is drawn per eligible block, even when no ore results.
                    float oreRoll = random.nextFloat();
                    BlockState oreBlock = null;

                    // Ore rarity and depth distribution per theme
                    if (biomeRoll == 7) {
                        // Nether: ancient debris, quartz and nether gold
                        if (oreRoll < 0.003f) oreBlock = Blocks.ANCIENT_DEBRIS.defaultBlockState();
                        else if (oreRoll < 0.022f) oreBlock = Blocks.NETHER_QUARTZ_ORE.defaultBlockState();
                        else if (oreRoll < 0.030f) oreBlock = Blocks.NETHER_GOLD_ORE.defaultBlockState();
                    } else if (biomeRoll == 9 || biomeRoll == 10) {
                        // Crimson/Warped: quartz + gold, smaller deposits
                        if (oreRoll < 0.020f) oreBlock = Blocks.NETHER_QUARTZ_ORE.defaultBlockState();
                        else if (oreRoll < 0.028f) oreBlock = Blocks.NETHER_GOLD_ORE.defaultBlockState();
                    } else {
                        // Standard overworld ore distribution
                        // Spread: coal=more near surface, copper/iron/lapis=bell curves,
                        // redstone/gold/diamond=depth-favoring, emerald=mushroom only.
                        float coalChance = 0.018f * Math.max(0, 1f - depthFactor * 1.8f);
                        float copperChance = 0.014f * (float) Math.exp(-Math.pow((depthFactor - 0.40f) / 0.25f, 2));
                        float ironChance = 0.016f * (float) Math.exp(-Math.pow((depthFactor - 0.45f) / 0.30f, 2));
                        float lapisChance = 0.006f * (float) Math.exp(-Math.pow((depthFactor - 0.65f) / 0.20f, 2));
                        float redstoneChance = 0.010f * Math.max(0f, depthFactor - 0.55f) * 4f;
                        // Gold: three times as likely on desert and badlands islands
                        float goldMult = (biomeRoll == 1 || biomeRoll == 4) ? 3.0f : 1.0f;
                        float goldChance = goldMult * 0.006f * Math.max(0f, depthFactor - 0.50f) * 3f;
                        // Emerald: only on mushroom islands
                        float emeraldChance = (biomeRoll == 3) ? 0.005f * depthFactor : 0f;
                        float diamondChance = 0.004f * Math.max(0f, depthFactor - 0.70f) * 5f;

                        float threshold = 0f;
                        // The chances stack in this order into one cumulative threshold. Their sum
                        // is the total ore chance at this depth, and reordering the branches
                        // changes each ore's share. Example: at depthFactor 0.9 diamond adds 0.004
                        // × 0.2 × 5 = 0.004. Gold on a desert island at depthFactor 1.0 adds 3 ×
                        // 0.006 × 0.5 × 3 = 0.027.
                        if (oreRoll < (threshold += coalChance)) {
                            oreBlock = deepZone ? Blocks.DEEPSLATE_COAL_ORE.defaultBlockState() : Blocks.COAL_ORE.defaultBlockState();
                        } else if (oreRoll < (threshold += copperChance)) {
                            oreBlock = deepZone ? Blocks.DEEPSLATE_COPPER_ORE.defaultBlockState() : Blocks.COPPER_ORE.defaultBlockState();
                        } else if (oreRoll < (threshold += ironChance)) {
                            oreBlock = deepZone ? Blocks.DEEPSLATE_IRON_ORE.defaultBlockState() : Blocks.IRON_ORE.defaultBlockState();
                        } else if (oreRoll < (threshold += lapisChance)) {
                            oreBlock = deepZone ? Blocks.DEEPSLATE_LAPIS_ORE.defaultBlockState() : Blocks.LAPIS_ORE.defaultBlockState();
                        } else if (oreRoll < (threshold += redstoneChance)) {
                            oreBlock = deepZone ? Blocks.DEEPSLATE_REDSTONE_ORE.defaultBlockState() : Blocks.REDSTONE_ORE.defaultBlockState();
                        } else if (oreRoll < (threshold += goldChance)) {
                            oreBlock = deepZone ? Blocks.DEEPSLATE_GOLD_ORE.defaultBlockState() : Blocks.GOLD_ORE.defaultBlockState();
                        } else if (oreRoll < (threshold += emeraldChance)) {
                            oreBlock = deepZone ? Blocks.DEEPSLATE_EMERALD_ORE.defaultBlockState() : Blocks.EMERALD_ORE.defaultBlockState();
                        } else if (oreRoll < (threshold += diamondChance)) {
                            oreBlock = deepZone ? Blocks.DEEPSLATE_DIAMOND_ORE.defaultBlockState() : Blocks.DIAMOND_ORE.defaultBlockState();
                        }
                    }

                    if (oreBlock != null) {
                        // The ore overwrites the block just placed at the same position.
                        setBlock(level, mp, oreBlock);
                    }
                }

                // Record surface for decoration + structure placement (submerged
                // columns too, for the underwater decoration pass).
                int mapX = dx + searchRadius;
                int mapZ = dz + searchRadius;
                surfaceMap[mapX][mapZ] = surfaceY;
                // Columns at most one block above seaLevel count as shoreline here even inside the
                // beach threshold. This keeps land decorations off them.
                isShorelineMap[mapX][mapZ] = isShoreline || (surfaceY <= seaLevel + 1);
            }
        }

        // ------------------------------------------------------------------
        // Summit features: crater lava on nether islands, a small lake
        // on tall islands of other themes.
        // ------------------------------------------------------------------
        // Nether theme: lava crater at the island center.
        if (biomeRoll == 7) {
            // Index [searchRadius][searchRadius] is the origin column. It can still be empty, for
            // example inside an atoll lagoon.
            int volcTopY = surfaceMap[searchRadius][searchRadius];
            if (volcTopY != Integer.MIN_VALUE && volcTopY > seaLevel + 3) {
                BlockPos.MutableBlockPos volLavaPos = new BlockPos.MutableBlockPos();
                for (int ldx = -2; ldx <= 2; ldx++) for (int ldz = -2; ldz <= 2; ldz++) {
                    // The crater covers a 5x5 square minus its four corners, 21 columns. Lava
                    // replaces the surface block and the block under it. Flag 3 also notifies
                    // neighbours, unlike the flag 2 writes elsewhere.
                    if (ldx * ldx + ldz * ldz > 5) continue;
                    int lwx = origin.getX() + ldx, lwz = origin.getZ() + ldz;
                    if (lwx < safeMinX || lwx > safeMaxX || lwz < safeMinZ || lwz > safeMaxZ) continue;
                    volLavaPos.set(lwx, volcTopY, lwz);
                    level.setBlock(volLavaPos, Blocks.LAVA.defaultBlockState(), 3);
                    volLavaPos.set(lwx, volcTopY - 1, lwz);
                    level.setBlock(volLavaPos, Blocks.LAVA.defaultBlockState(), 3);
                }
            }
        }

        // Summit lake: a small clay-lined water pond at the island center.
        // Skipped on desert, badlands, nether and ocean themes.
        if (localHeight >= 8 && biomeRoll != 1 && biomeRoll != 4 && biomeRoll != 7 && biomeRoll != 8) {
            int summitY = surfaceMap[searchRadius][searchRadius];
            // The center must also be at least five blocks above seaLevel.
            if (summitY != Integer.MIN_VALUE && summitY > seaLevel + 4) {
                int pondRadius = 3 + random.nextInt(3); // 3-5 block radius
                BlockPos.MutableBlockPos sp2 = new BlockPos.MutableBlockPos();
                for (int ldx = -pondRadius; ldx <= pondRadius; ldx++) for (int ldz = -pondRadius; ldz <= pondRadius; ldz++) {
                    float lDist = Mth.sqrt(ldx * ldx + ldz * ldz);
                    if (lDist > pondRadius) continue;
                    int lx = origin.getX() + ldx, lz = origin.getZ() + ldz;
                    if (lx < safeMinX || lx > safeMaxX || lz < safeMinZ || lz > safeMaxZ) continue;
                    // Bowl shape: deep in the middle, shallow at the edges.
                    int bowlDepth = Math.max(1, Math.round(3 * (1.0f - lDist / pondRadius)));
                    // Example: pondRadius 4 gives depth 3 at the center, round(1.5) = 2 at
                    // distance 2, and 1 at the edge.
                    for (int by = 0; by < bowlDepth; by++) {
                        // The top layer at summitY turns to water, flush with the surface, and
                        // clay lines the layers beneath.
                        BlockState pond = by == 0 ? Blocks.WATER.defaultBlockState() : Blocks.CLAY.defaultBlockState();
                        sp2.set(lx, summitY - by, lz);
                        level.setBlock(sp2, pond, Block.UPDATE_CLIENTS);
                    }
                    // Top rim of clay
                    if (lDist >= pondRadius - 1) {
                        // The outer ring, within one block of pondRadius, has its water replaced
                        // by clay, which forms the rim.
                        sp2.set(lx, summitY, lz);
                        level.setBlock(sp2, Blocks.CLAY.defaultBlockState(), Block.UPDATE_CLIENTS);
                    }
                }
            }
        }

        // Lava pool: always on desert and badlands islands, otherwise a 15%
        // chance on tall islands (never on the nether theme, which has its crater).
        boolean wantsLava = (biomeRoll == 1 || biomeRoll == 4) || (localHeight >= 10 && random.nextFloat() < 0.15f);
        // The 15% roll is drawn only when the theme isn't desert or badlands and localHeight is at
        // least 10. Desert and badlands still need a center more than three blocks above seaLevel.
        if (wantsLava && biomeRoll != 7) {
            int lavaTopY = surfaceMap[searchRadius][searchRadius];
            if (lavaTopY != Integer.MIN_VALUE && lavaTopY > seaLevel + 3) {
                // Lava lake: pick a random off-center point and carve a small
                // lava pool at the surface.
                int poolDX = (int)((random.nextFloat() * 2 - 1) * (localRadiusX * 0.3f));
                // The pool center lands within ±30% of each radius from the origin. It must itself
                // be more than two blocks above seaLevel.
                int poolDZ = (int)((random.nextFloat() * 2 - 1) * (localRadiusZ * 0.3f));
                int poolMapX = poolDX + searchRadius;
                int poolMapZ = poolDZ + searchRadius;
                if (poolMapX >= 0 && poolMapX < surfaceMap.length &&
                    poolMapZ >= 0 && poolMapZ < surfaceMap.length) {
                    int poolY = surfaceMap[poolMapX][poolMapZ];
                    if (poolY != Integer.MIN_VALUE && poolY > seaLevel + 2) {
                        int poolR = 1 + random.nextInt(3); // 1-3 block radius
                        BlockPos.MutableBlockPos lp = new BlockPos.MutableBlockPos();
                        for (int ldx = -poolR; ldx <= poolR; ldx++) {
                            for (int ldz = -poolR; ldz <= poolR; ldz++) {
                                float lDist = Mth.sqrt(ldx * ldx + ldz * ldz);
                                if (lDist > poolR) continue;
                                int lx = origin.getX() + poolDX + ldx;
                                int lz = origin.getZ() + poolDZ + ldz;
                                if (lx < safeMinX || lx > safeMaxX || lz < safeMinZ || lz > safeMaxZ) continue;
                                // Bowl shape: deep in the middle, shallow at the edges.
                                int bowlDepth = Math.max(1, Math.round(2 * (1.0f - lDist / poolR)));
                                // Example: poolR 3 gives depth 2 at the center, with stone under
                                // the lava. The edge is a single lava block.
                                for (int by = 0; by < bowlDepth; by++) {
                                    lp.set(lx, poolY - by, lz);
                                    level.setBlock(lp, by == 0 ? Blocks.LAVA.defaultBlockState()
                                        : Blocks.STONE.defaultBlockState(), 3);
                                }
                                // Rim: sandstone on desert/badlands, basalt otherwise
                                if (lDist >= poolR - 0.5f) {
                                    // Columns within half a block of the pool edge have their lava
                                    // replaced by the rim block.
                                    lp.set(lx, poolY, lz);
                                    BlockState rim = (biomeRoll == 1 || biomeRoll == 4)
                                        ? Blocks.SANDSTONE.defaultBlockState()
                                        : Blocks.BASALT.defaultBlockState();
                                    level.setBlock(lp, rim, 3);
                                }
                            }
                        }
                    }
                }
            }
        }

        // ------------------------------------------------------------------
        // Underground caves — tall islands get 1-3 small hollow rooms
        // above sea level, with themed ore sprinkled into their walls.
        // ------------------------------------------------------------------
        if (localHeight >= 12) {
            int numCaves = 1 + random.nextInt(3);
            for (int ci = 0; ci < numCaves; ci++) {
                int caveDX = (int)((random.nextFloat() * 2 - 1) * localRadiusX * 0.5f);
                int caveDZ = (int)((random.nextFloat() * 2 - 1) * localRadiusZ * 0.5f);
                int ccMapX = caveDX + searchRadius;
                int ccMapZ = caveDZ + searchRadius;
                if (ccMapX < 0 || ccMapX >= surfaceMap.length ||
                    ccMapZ < 0 || ccMapZ >= surfaceMap.length) continue;
                int cSurfY = surfaceMap[ccMapX][ccMapZ];
                // The room is carved from seaLevel + 2 upward and must keep a roof, so the surface
                // needs to be at least eight blocks above seaLevel.
                if (cSurfY == Integer.MIN_VALUE || cSurfY < seaLevel + 8) continue; // surface too low to carve underground
                int surfWX = origin.getX() + caveDX;
                int surfWZ = origin.getZ() + caveDZ;

                // Cave floor somewhere between just above sea level and a few blocks below the surface
                int caveFloorY = seaLevel + 2 + random.nextInt(Math.max(1, cSurfY - seaLevel - 6));

                // Carved underground room (5×3×5)
                BlockPos.MutableBlockPos cp = new BlockPos.MutableBlockPos();
                // Example: a surface 10 above seaLevel gives nextInt(4), so the floor rolled above
                // sits at seaLevel + 2..5.
                for (int cdx = -2; cdx <= 2; cdx++) {
                    for (int cdz = -2; cdz <= 2; cdz++) {
                        for (int cdy = 0; cdy <= 2; cdy++) {
                            int cx2 = surfWX + cdx, cz2 = surfWZ + cdz, cy2 = caveFloorY + cdy;
                            if (cx2 < safeMinX || cx2 > safeMaxX || cz2 < safeMinZ || cz2 > safeMaxZ) continue;
                            cp.set(cx2, cy2, cz2);
                            BlockState cbs = level.getBlockState(cp);
                            // Cells at cSurfY - 2 and higher are kept, so at least three layers of
                            // roof remain over the room.
                            if (cbs.is(Blocks.BEDROCK) || cy2 >= cSurfY - 2) continue;
                            level.setBlock(cp, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                        }
                    }
                }

                // Visible ore boost on cave walls — a few blocks around the room
                BlockState caveOre;
                switch (biomeRoll) {
                    case 3 -> caveOre = Blocks.EMERALD_ORE.defaultBlockState();
                    case 1, 4 -> caveOre = Blocks.GOLD_ORE.defaultBlockState();
                    case 7 -> caveOre = Blocks.NETHER_QUARTZ_ORE.defaultBlockState();
                    default -> caveOre = Blocks.IRON_ORE.defaultBlockState();
                }
                for (int cdx = -3; cdx <= 3; cdx++) for (int cdz = -3; cdz <= 3; cdz++) for (int cdy = -1; cdy <= 3; cdy++) {
                    if (random.nextFloat() > 0.12f) continue;
                    int ox2 = surfWX + cdx, oz2 = surfWZ + cdz, oy2 = caveFloorY + cdy;
                    if (ox2 < safeMinX || ox2 > safeMaxX || oz2 < safeMinZ || oz2 > safeMaxZ) continue;
                    cp.set(ox2, oy2, oz2);
                    BlockState cbs2 = level.getBlockState(cp);
                    // Air is skipped so the carved room stays hollow. Only existing blocks in the
                    // 7x7x5 box can become ore, each with a 12% chance.
                    if (cbs2.isAir() || cbs2.is(Blocks.BEDROCK)) continue;
                    level.setBlock(cp, caveOre, Block.UPDATE_CLIENTS);
                }
            }
        }

        // ------------------------------------------------------------------
        // Secret cave room — chance set in the config. A stone-brick
        // room just above sea level with wall torches, an optional loot
        // chest and spawner, and a ladder shaft up to the surface.
        // ------------------------------------------------------------------
        if (TalleDorConfig.CAVE_ENABLED.get() && localHeight >= 6 && random.nextFloat() < TalleDorConfig.CAVE_CHANCE.get().floatValue()) {
            // The chance roll is drawn only when caves are enabled and localHeight is at least 6.
            // CAVE_CHANCE is compared as a float.
            int lcDX = (int)((random.nextFloat() * 2 - 1) * localRadiusX * 0.45f);
            int lcDZ = (int)((random.nextFloat() * 2 - 1) * localRadiusZ * 0.45f);
            int lcMapX = lcDX + searchRadius, lcMapZ = lcDZ + searchRadius;
            if (lcMapX >= 0 && lcMapX < surfaceMap.length && lcMapZ >= 0 && lcMapZ < surfaceMap.length) {
                int lcSurfY = surfaceMap[lcMapX][lcMapZ];
                if (lcSurfY != Integer.MIN_VALUE && lcSurfY >= seaLevel + 5) {
                    int lcWX = origin.getX() + lcDX, lcWZ = origin.getZ() + lcDZ;
                    // The floor layer (ldy -1) sits at seaLevel. The room is built only when its
                    // top interior layer, lcRoomY + 3, lies below the surface there.
                    int lcRoomY = seaLevel + 1; // barely above sea level — near waterline
                    // Only build when there is enough room below the surface.
                    if (lcRoomY + 3 < lcSurfY) {
                        BlockPos.MutableBlockPos lcp = new BlockPos.MutableBlockPos();
                        // Room: 5×6×5 shell around a hollow 3×4×3 interior
                        for (int ldx = -2; ldx <= 2; ldx++) for (int ldz = -2; ldz <= 2; ldz++) for (int ldy = -1; ldy <= 4; ldy++) {
                            int lx3 = lcWX + ldx, lz3 = lcWZ + ldz, ly3 = lcRoomY + ldy;
                            if (lx3 < safeMinX || lx3 > safeMaxX || lz3 < safeMinZ || lz3 > safeMaxZ) continue;
                            lcp.set(lx3, ly3, lz3);
                            // Edge cells (|ldx| or |ldz| = 2), the floor and the ceiling become
                            // brick, and the 3x4x3 rest is hollowed. Each brick draws its own 40%
                            // roll for the mossy variant.
                            boolean isEdge = Math.abs(ldx) == 2 || Math.abs(ldz) == 2;
                            boolean isFloor = ldy == -1, isCeil = ldy == 4, isInner = !isEdge && !isFloor && !isCeil;
                            if (isInner) {
                                if (!level.getBlockState(lcp).is(Blocks.BEDROCK)) level.setBlock(lcp, Blocks.AIR.defaultBlockState(), 3);
                            } else {
                                // Mixed mossy / plain stone brick shell
                                BlockState wall = random.nextFloat() < 0.4f ? Blocks.MOSSY_STONE_BRICKS.defaultBlockState() : Blocks.STONE_BRICKS.defaultBlockState();
                                if (!level.getBlockState(lcp).is(Blocks.BEDROCK)) level.setBlock(lcp, wall, 3);
                            }
                        }
                        // Torches on walls
                        for (int[] tp : new int[][]{{-2, 1, 0, 4}, {2, 1, 0, 5}, {0, 1, -2, 3}, {0, 1, 2, 2}}) {
                            lcp.set(lcWX + tp[0], lcRoomY + tp[1], lcWZ + tp[2]);
                            if (inSafe(lcWX + tp[0], lcWZ + tp[2], safeMinX, safeMaxX, safeMinZ, safeMaxZ)) {
                                // Each torch sits in the middle of a side wall at the first
                                // interior level and faces the room's center.
                                Direction tFacing = switch (tp[0]) { case -2 -> Direction.EAST; case 2 -> Direction.WEST; default -> tp[2] == -2 ? Direction.SOUTH : Direction.NORTH; };
                                level.setBlock(lcp, Blocks.WALL_TORCH.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, tFacing), 3);
                            }
                        }
                        // Loot chest and an optional spawner; their contents are
                        // handed to IslandAnimals.scheduleLoot.
                        if (TalleDorConfig.CAVE_LOOT_ENABLED.get()) {
                            // The chest goes in one interior corner and the spawner in the
                            // opposite one, both on the first interior level.
                            BlockPos chestPos = new BlockPos(lcWX + 1, lcRoomY, lcWZ + 1);
                            if (inSafe(chestPos.getX(), chestPos.getZ(), safeMinX, safeMaxX, safeMinZ, safeMaxZ)) {
                                level.setBlock(chestPos, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, Direction.SOUTH), 3);
                                // The loot seed is drawn only when the chest position is inside
                                // the window.
                                IslandAnimals.scheduleLoot(chestPos, IslandAnimals.ContainerType.CAVE_CHEST, biomeRoll, random.nextLong());
                            }
                            // 30% chance of a spawner in the cave corner.
                            if (random.nextFloat() < 0.30f) {
                                BlockPos spawnPos = new BlockPos(lcWX - 1, lcRoomY, lcWZ - 1);
                                if (inSafe(spawnPos.getX(), spawnPos.getZ(), safeMinX, safeMaxX, safeMinZ, safeMaxZ)) {
                                    level.setBlock(spawnPos, Blocks.SPAWNER.defaultBlockState(), 3);
                                    IslandAnimals.scheduleLoot(spawnPos, IslandAnimals.ContainerType.CAVE_SPAWNER, biomeRoll, random.nextLong());
                                }
                            }
                        }
                        // Ladder shaft from cave to surface — one shaft per cave.
                        int shaftDX = lcDX, shaftDZ = lcDZ - 2;
                        // The shaft column lines up with the room's north wall, two blocks toward
                        // negative Z. The ladder goes in the column just south of it, inside the
                        // room.
                        int shaftWX = origin.getX() + shaftDX, shaftWZ = origin.getZ() + shaftDZ;
                        // The ladder reaches down to the room floor.
                        for (int sy = lcRoomY; sy <= lcSurfY + 1; sy++) {
                            // The shaft column is fixed, so this either stops at the first level
                            // or never triggers.
                            if (!inSafe(shaftWX, shaftWZ, safeMinX, safeMaxX, safeMinZ, safeMaxZ)) break;
                            lcp.set(shaftWX, sy, shaftWZ);
                            // Air is cut from the room's top interior level up to one block above
                            // the surface.
                            if (sy >= lcRoomY + 3 && !level.getBlockState(lcp).is(Blocks.BEDROCK)) level.setBlock(lcp, Blocks.AIR.defaultBlockState(), 3);
                            lcp.set(shaftWX, sy, shaftWZ + 1);
                            // Ladders fill every level up to the room's top interior level, and
                            // above it only where the column still holds a block.
                            if (!level.getBlockState(lcp).is(Blocks.BEDROCK) && (sy <= lcRoomY + 3 || !level.getBlockState(lcp).isAir()))
                                level.setBlock(lcp, Blocks.LADDER.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH), 3);
                        }
                    }
                }
            }
        }

        // Decorate the island with trees, grass, cactus, mushrooms, kelp, etc.
        decorateIsland(level, origin.getX(), origin.getZ(), searchRadius, seaLevel,
            surfaceMap, isShorelineMap, biomeRoll, random,
            safeMinX, safeMaxX, safeMinZ, safeMaxZ, 0, 0, 0);

        // Satellite islets — 1-2 tiny accent islets around small main
        // islands. Ring atolls, floating islands and sandbars skip them.
        if (localRadiusX <= 22 && shapeType != 3 && shapeType != 4 && shapeType != 5) {
            // Only the X radius is checked, so a narrow but long island can still get satellites.
            int satelliteCount = 1 + random.nextInt(2);
            for (int s = 0; s < satelliteCount; s++) {
                // X side alternates per satellite, Z side is random.
                int signX = s % 2 == 0 ? 1 : -1;
                int signZ = random.nextBoolean() ? 1 : -1;
                // Example: localRadiusX 15 puts a satellite 24..31 blocks out on X. The center
                // must lie at least three blocks inside the safe window or that satellite is
                // skipped. Its footprint is clipped to the window column by column.
                int sx = signX * (localRadiusX + 9 + random.nextInt(8));
                int sz = signZ * (localRadiusZ + 9 + random.nextInt(8));
                int satCX = origin.getX() + sx;
                int satCZ = origin.getZ() + sz;
                if (!inSafe(satCX, satCZ, safeMinX + 3, safeMaxX - 3, safeMinZ + 3, safeMaxZ - 3)) continue;

                // Scale satellite to tiny proportions of the main island.
                int satRadius = Math.max(5, (int)(localRadiusX * (0.25f + random.nextFloat() * 0.35f)));
                // Example: localHeight 9 gives 3 + nextInt(3), so 3..5.
                int satHeight = Math.max(2, localHeight / 3 + random.nextInt(Math.max(1, localHeight / 3)));

                // Satellites reuse the main island's fill base and sea level, so their columns
                // start at the same depth.
                placeSatellite(level, satCX, satCZ,
                    effectiveBaseY, seaLevel, satRadius, satHeight,
                    topBlock, subBlock, beachBlock, underwaterBlock, coreBlock, effBeachBand,
                    random, safeMinX, safeMaxX, safeMinZ, safeMaxZ);
            }
        }

        // Schedule animals for this island if any block was placed; the
        // spawning itself is handled by IslandAnimals.
        if (didWork) {
            // Runs only when the main fill placed at least one block.
            IslandAnimals.scheduleAnimals(biomeRoll, origin.getX(), seaLevel,
                origin.getZ(), localRadiusX, localHeight, random);
        }

        // This is true exactly when the main fill placed at least one block.
        return didWork;
    }

    // ==================================================================
    // Post-generation helpers — decorate the island after the block
    // fill: trees, flowers and theme plants on the interior surface,
    // kelp and coral underwater, plus loot fillers.
    // ==================================================================

    private static void decorateIsland(WorldGenLevel level, int originX, int originZ, int searchRadius, int seaLevel,
                                       int[][] surfaceMap, boolean[][] isShorelineMap, int biomeRoll, RandomSource random,
                                       int safeMinX, int safeMaxX, int safeMinZ, int safeMaxZ,
                                       int structX, int structZ, int structClearance) {
        // The whole surface map is walked twice, first the submerged columns and then the dry
        // interior. Map cell (mx, mz) is world column origin + (mx - searchRadius, mz -
        // searchRadius). A positive structClearance excludes land decoration within that distance
        // of structX/structZ, and 0 turns the exclusion off.
        int size = surfaceMap.length;
        BlockPos.MutableBlockPos dp = new BlockPos.MutableBlockPos();
        // Chance per interior surface column to receive a theme decoration.
        float density = switch (biomeRoll) {
            case 1 -> 0.01f;
            case 2 -> 0.025f;
            case 3 -> 0.05f;
            case 4 -> 0.008f;
            case 5 -> 0.055f;
            case 6 -> 0.07f;
            case 7 -> 0.005f;
            // Ocean islands get no theme decoration, so their land pass can only produce sea
            // lanterns.
            case 8 -> 0.0f;
            case 9, 10 -> 0.06f;
            default -> 0.04f;
        };
        int clearSq = structClearance * structClearance;

        // Underwater pass: coral on ocean islands, kelp elsewhere (none on crimson/warped).
        for (int mx = 0; mx < size; mx++) {
            for (int mz = 0; mz < size; mz++) {
                int surfY = surfaceMap[mx][mz];
                // The surface must be at least two blocks below seaLevel, so there is water above
                // surfY + 1 for plants.
                if (surfY == Integer.MIN_VALUE || surfY >= seaLevel - 1) continue;
                int wx = originX + (mx - searchRadius);
                int wz = originZ + (mz - searchRadius);
                if (!inSafe(wx, wz, safeMinX, safeMaxX, safeMinZ, safeMaxZ)) continue;
                if (biomeRoll == 8) {
                    if (random.nextFloat() < 0.4f) placeCoralDecor(level, wx, surfY + 1, wz, seaLevel, random);
                } else if (biomeRoll != 9 && biomeRoll != 10 && random.nextFloat() < 0.15f) {
                    placeKelp(level, wx, surfY + 1, wz, seaLevel, random);
                }
            }
        }

        // Land pass: interior columns above sea level, outside the structure clearance.
        for (int mx = 0; mx < size; mx++) {
            for (int mz = 0; mz < size; mz++) {
                int surfY = surfaceMap[mx][mz];
                // Empty, shoreline and sea-level columns are skipped.
                if (surfY == Integer.MIN_VALUE || isShorelineMap[mx][mz] || surfY <= seaLevel) continue;
                int wx = originX + (mx - searchRadius);
                int wz = originZ + (mz - searchRadius);
                int sdx = wx - structX, sdz = wz - structZ;
                if (structClearance > 0 && sdx * sdx + sdz * sdz <= clearSq) continue;

                // Snow layer on most snowy columns
                if (biomeRoll == 2 && random.nextFloat() < 0.6f) {
                    dp.set(wx, surfY + 1, wz);
                    if (inSafe(wx, wz, safeMinX, safeMaxX, safeMinZ, safeMaxZ) && level.getBlockState(dp).isAir()) {
                        setBlockSafe(level, dp, Blocks.SNOW.defaultBlockState());
                    }
                }

                // A lantern replaces the surface block itself. The density roll is drawn only when
                // this 0.25% roll fails.
                if (random.nextFloat() < 0.0025f && inSafe(wx, wz, safeMinX, safeMaxX, safeMinZ, safeMaxZ)) {
                    // Rare sea lantern set into the surface
                    dp.set(wx, surfY, wz);
                    setBlockSafe(level, dp, Blocks.SEA_LANTERN.defaultBlockState());
                } else if (random.nextFloat() < density && inSafe(wx, wz, safeMinX, safeMaxX, safeMinZ, safeMaxZ)) {
                    // The column itself has passed the window check here. The placers rely on that
                    // for the base column and check only the cells around it.
                    switch (biomeRoll) {
                        case 1 -> placeCactus(level, wx, surfY + 1, wz, random, safeMinX, safeMaxX, safeMinZ, safeMaxZ);
                        case 2 -> placeTree(level, wx, surfY + 1, wz, random, Blocks.SPRUCE_LOG.defaultBlockState(),
                            Blocks.SPRUCE_LEAVES.defaultBlockState(), 4 + random.nextInt(3), true,
                            safeMinX, safeMaxX, safeMinZ, safeMaxZ);
                        case 3 -> placeMushroom(level, wx, surfY + 1, wz, random, safeMinX, safeMaxX, safeMinZ, safeMaxZ);
                        case 4 -> placeDeadBush(level, wx, surfY + 1, wz);
                        case 5 -> placeLush(level, wx, surfY + 1, wz, random, safeMinX, safeMaxX, safeMinZ, safeMaxZ);
                        case 6 -> placeTree(level, wx, surfY + 1, wz, random, Blocks.JUNGLE_LOG.defaultBlockState(),
                            Blocks.JUNGLE_LEAVES.defaultBlockState(), 6 + random.nextInt(4), false,
                            safeMinX, safeMaxX, safeMinZ, safeMaxZ);
                        case 7 -> placeVolcanicDecor(level, wx, surfY + 1, wz, random);
                        case 8 -> { }
                        case 9 -> placeNetherDecor(level, wx, surfY + 1, wz, random, true);
                        case 10 -> placeNetherDecor(level, wx, surfY + 1, wz, random, false);
                        default -> {
                            if (random.nextFloat() < 0.55f) {
                                boolean birch = random.nextBoolean();
                                placeTree(level, wx, surfY + 1, wz, random,
                                    (birch ? Blocks.BIRCH_LOG : Blocks.OAK_LOG).defaultBlockState(),
                                    (birch ? Blocks.BIRCH_LEAVES : Blocks.OAK_LEAVES).defaultBlockState(),
                                    4 + random.nextInt(3), false, safeMinX, safeMaxX, safeMinZ, safeMaxZ);
                            } else {
                                placeGrassPatch(level, wx, surfY + 1, wz, random);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Slots are numbered in rows of nine, so 0..4 and 9..12 are the first two rows. Only the
     * listed slots are written, and no other slot is cleared.
     */
    private static void fillOceanBarrel(BarrelBlockEntity barrel, RandomSource rng) {
        // Tier selection: 3% godlike, 12% rich, rest common junk.
        float tierRoll = rng.nextFloat();
        if (tierRoll < 0.03f) {
            // Godlike
            barrel.setItem(0, new ItemStack(Items.DIAMOND, 1 + rng.nextInt(3)));
            barrel.setItem(1, new ItemStack(Items.ENCHANTED_GOLDEN_APPLE, 1));
            barrel.setItem(2, new ItemStack(Items.NETHERITE_SCRAP, 1));
            barrel.setItem(3, new ItemStack(Items.TRIDENT, 1));
            barrel.setItem(4, new ItemStack(Items.HEART_OF_THE_SEA, 1));
            barrel.setItem(9, new ItemStack(Items.GOLD_BLOCK, 1 + rng.nextInt(2)));
            barrel.setItem(10, new ItemStack(Items.DIAMOND_SWORD));
            barrel.setItem(11, new ItemStack(Items.ENDER_PEARL, 2 + rng.nextInt(3)));
        } else if (tierRoll < 0.15f) {
            // Rich
            barrel.setItem(0, new ItemStack(Items.GOLD_INGOT, 3 + rng.nextInt(6)));
            barrel.setItem(1, new ItemStack(Items.IRON_INGOT, 4 + rng.nextInt(8)));
            barrel.setItem(2, new ItemStack(Items.EMERALD, 1 + rng.nextInt(3)));
            barrel.setItem(3, new ItemStack(Items.IRON_SWORD));
            barrel.setItem(4, new ItemStack(Items.IRON_CHESTPLATE));
            barrel.setItem(9, new ItemStack(Items.NAME_TAG, 1));
            barrel.setItem(10, new ItemStack(Items.SADDLE, 1));
            barrel.setItem(11, new ItemStack(Items.BOOK, 1 + rng.nextInt(2)));
            barrel.setItem(12, new ItemStack(Items.EXPERIENCE_BOTTLE, 3 + rng.nextInt(4)));
        } else {
            // Common — fills 3-5 slots with a random mix of driftwood items
            int slots = 3 + rng.nextInt(3);
            // Every junk stack is built, and its count drawn, before any is picked, so this tier
            // always draws 15 counts first.
            ItemStack[] junk = {
                new ItemStack(Items.COD, 1 + rng.nextInt(4)),
                new ItemStack(Items.SALMON, 1 + rng.nextInt(3)),
                new ItemStack(Items.KELP, 4 + rng.nextInt(8)),
                new ItemStack(Items.SEAGRASS, 4 + rng.nextInt(8)),
                new ItemStack(Items.COAL, 2 + rng.nextInt(6)),
                new ItemStack(Items.TORCH, 4 + rng.nextInt(8)),
                new ItemStack(Items.STICK, 4 + rng.nextInt(8)),
                new ItemStack(Items.WOODEN_SWORD),
                new ItemStack(Items.LEATHER_HELMET),
                new ItemStack(Items.FISHING_ROD),
                new ItemStack(Items.STRING, 2 + rng.nextInt(6)),
                new ItemStack(Items.BOWL, 2 + rng.nextInt(4)),
                new ItemStack(Items.BREAD, 1 + rng.nextInt(3)),
                new ItemStack(Items.GRAVEL, 4 + rng.nextInt(8)),
                new ItemStack(Items.FLINT, 1 + rng.nextInt(4)),
            };
            // slots is at most 5, the pool size, so the index stays in range.
            int[] slotPool = {0, 1, 2, 9, 10};
            for (int s = 0; s < slots; s++) {
                barrel.setItem(slotPool[s], junk[rng.nextInt(junk.length)]);
            }
        }
    }

    /**
     * All four bounds are inclusive.
     */
    private static boolean inSafe(int x, int z, int minX, int maxX, int minZ, int maxZ) {
        return x >= minX && x <= maxX && z >= minZ && z <= maxZ;
    }

    /**
     * Fills a secret cave chest with rich loot — diamonds, golden
     * apples, food, gold, and theme-specific treasures.
     */
    private static void fillSecretCaveChest(ChestBlockEntity chest, int biomeTheme, RandomSource rng) {
        // Universal rich loot
        chest.setItem(0, new ItemStack(Items.GOLDEN_APPLE, 1 + rng.nextInt(2)));
        chest.setItem(1, new ItemStack(Items.EXPERIENCE_BOTTLE, 3 + rng.nextInt(5)));
        chest.setItem(2, new ItemStack(Items.NAME_TAG, 1));
        chest.setItem(3, new ItemStack(Items.SADDLE, 1));
        chest.setItem(9, new ItemStack(Items.BOOK, 1 + rng.nextInt(3)));
        chest.setItem(10, new ItemStack(Items.GOLD_INGOT, 4 + rng.nextInt(8)));
        chest.setItem(11, new ItemStack(Items.IRON_INGOT, 6 + rng.nextInt(10)));

        // Theme-specific treasure
        switch (biomeTheme) {
            case 1, 4 -> { // Desert / Badlands
                chest.setItem(4, new ItemStack(Items.DIAMOND, 1 + rng.nextInt(3)));
                chest.setItem(12, new ItemStack(Items.GOLD_BLOCK, 1 + rng.nextInt(2)));
                chest.setItem(13, new ItemStack(Items.GOLDEN_SWORD));
                chest.setItem(14, new ItemStack(Items.GOLDEN_CHESTPLATE));
            }
            case 2 -> { // Snowy / Taiga
                chest.setItem(4, new ItemStack(Items.DIAMOND, 1 + rng.nextInt(2)));
                chest.setItem(12, new ItemStack(Items.PACKED_ICE, 8));
                chest.setItem(13, new ItemStack(Items.BLUE_ICE, 4));
                chest.setItem(14, new ItemStack(Items.POWDER_SNOW_BUCKET, 1));
            }
            case 3 -> { // Mushroom
                chest.setItem(4, new ItemStack(Items.EMERALD, 2 + rng.nextInt(4)));
                chest.setItem(12, new ItemStack(Items.MOOSHROOM_SPAWN_EGG, 1));
                chest.setItem(13, new ItemStack(Items.MUSHROOM_STEW, 4));
                chest.setItem(14, new ItemStack(Items.MYCELIUM));
            }
            case 5 -> { // Flower Forest
                chest.setItem(4, new ItemStack(Items.DIAMOND, 1 + rng.nextInt(2)));
                chest.setItem(12, new ItemStack(Items.GLOW_BERRIES, 16));
                chest.setItem(13, new ItemStack(Items.SPORE_BLOSSOM, 2));
                chest.setItem(14, new ItemStack(Items.AXOLOTL_BUCKET, 1));
            }
            case 6 -> { // Jungle
                chest.setItem(4, new ItemStack(Items.EMERALD, 1 + rng.nextInt(3)));
                chest.setItem(12, new ItemStack(Items.PARROT_SPAWN_EGG, 1));
                chest.setItem(13, new ItemStack(Items.BAMBOO, 16));
                chest.setItem(14, new ItemStack(Items.OCELOT_SPAWN_EGG, 1));
            }
            case 7 -> { // Nether / Volcanic
                chest.setItem(4, new ItemStack(Items.NETHERITE_SCRAP, 1));
                chest.setItem(12, new ItemStack(Items.BLAZE_ROD, 4 + rng.nextInt(4)));
                chest.setItem(13, new ItemStack(Items.MAGMA_CREAM, 6));
                chest.setItem(14, new ItemStack(Items.FIRE_CHARGE, 8));
            }
            // Themes 8, 9 and 10 also land here and get the generic set.
            default -> { // Plains / generic
                chest.setItem(4, new ItemStack(Items.DIAMOND, 1 + rng.nextInt(3)));
                chest.setItem(12, new ItemStack(Items.ENCHANTED_GOLDEN_APPLE, 1));
                chest.setItem(13, new ItemStack(Items.ENDER_PEARL, 2 + rng.nextInt(3)));
                chest.setItem(14, new ItemStack(Items.BLAZE_POWDER, 4));
            }
        }

        // Utility extras
        chest.setItem(18, new ItemStack(Items.TORCH, 16));
        chest.setItem(19, new ItemStack(Items.ARROW, 16 + rng.nextInt(16)));
        chest.setItem(20, new ItemStack(Items.COOKED_BEEF, 8));
        chest.setItem(21, new ItemStack(Items.OBSIDIAN, 4 + rng.nextInt(4)));
        chest.setItem(22, new ItemStack(Items.FLINT_AND_STEEL, 1));
    }

    /**
     * Sets a block with flag 2 (send to clients, no neighbour updates).
     */
    private static void setBlockSafe(WorldGenLevel level, BlockPos pos, BlockState state) {
        level.setBlock(pos, state, Block.UPDATE_CLIENTS);
    }

    private static void placeTree(WorldGenLevel level, int x, int y, int z, RandomSource random,
                                  BlockState logBlock, BlockState leafBlock, int trunkHeight,
                                  boolean conical, int safeMinX, int safeMaxX, int safeMinZ, int safeMaxZ) {
        BlockPos.MutableBlockPos tp = new BlockPos.MutableBlockPos();
        // Trunk
        for (int ty = 0; ty < trunkHeight; ty++) {
            tp.set(x, y + ty, z);
            // The trunk replaces air or replaceable blocks. Leaves below only go into air, so they
            // never overwrite a log.
            if (level.getBlockState(tp).isAir() || level.getBlockState(tp).canBeReplaced()) {
                setBlockSafe(level, tp, logBlock);
            }
        }
        // Leaves — conical (spruce-style) or rounded blob
        if (conical) {
            // Layers are built from the trunk top downward. The radius is 0, then 1 for two
            // layers, then 2 for the rest, and each layer drops its corners half the time.
            int leafLayers = trunkHeight - 1;
            for (int layer = 0; layer < leafLayers; layer++) {
                int ty = y + trunkHeight - 1 - layer;
                int layerRadius = layer == 0 ? 0 : (layer <= 2 ? 1 : 2);
                for (int dx = -layerRadius; dx <= layerRadius; dx++) {
                    for (int dz = -layerRadius; dz <= layerRadius; dz++) {
                        int wx = x + dx, wz = z + dz;
                        if (!inSafe(wx, wz, safeMinX, safeMaxX, safeMinZ, safeMaxZ)) continue;
                        if (Math.abs(dx) == layerRadius && Math.abs(dz) == layerRadius && random.nextFloat() < 0.5f) continue;
                        tp.set(wx, ty, wz);
                        if (level.getBlockState(tp).isAir()) setBlockSafe(level, tp, leafBlock);
                    }
                }
            }
        } else {
            // The rounded crown spans the trunk's top layer and the two layers above it. The
            // center column is skipped on the lower two of those layers.
            int leafTop = y + trunkHeight;
            for (int dy = -1; dy <= 1; dy++) {
                int r = dy == 1 ? 1 : 2; // thinner at top
                for (int dx = -r; dx <= r; dx++) {
                    for (int dz = -r; dz <= r; dz++) {
                        if (dx == 0 && dz == 0 && dy <= 0) continue;
                        int wx = x + dx, wz = z + dz;
                        if (!inSafe(wx, wz, safeMinX, safeMaxX, safeMinZ, safeMaxZ)) continue;
                        if (Math.abs(dx) == r && Math.abs(dz) == r && random.nextFloat() < 0.4f) continue;
                        tp.set(wx, leafTop + dy, wz);
                        if (level.getBlockState(tp).isAir()) setBlockSafe(level, tp, leafBlock);
                    }
                }
            }
        }
    }

    private static void placeCactus(WorldGenLevel level, int x, int y, int z, RandomSource random,
                                    int safeMinX, int safeMaxX, int safeMinZ, int safeMaxZ) {
        if (!inSafe(x, z, safeMinX, safeMaxX, safeMinZ, safeMaxZ)) return;
        // The cactus is 1..3 blocks tall and stops at the first occupied cell.
        int height = 1 + random.nextInt(3);
        BlockPos.MutableBlockPos cp = new BlockPos.MutableBlockPos();
        for (int i = 0; i < height; i++) {
            cp.set(x, y + i, z);
            if (level.getBlockState(cp).isAir()) {
                setBlockSafe(level, cp, Blocks.CACTUS.defaultBlockState());
            } else break;
        }
    }

    private static void placeMushroom(WorldGenLevel level, int x, int y, int z, RandomSource random,
                                      int safeMinX, int safeMaxX, int safeMinZ, int safeMaxZ) {
        // 85% of rolls give a single small mushroom. The rest give a three-block stem under a 3x3
        // cap at y + 3.
        if (random.nextFloat() < 0.85f) {
            BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos(x, y, z);
            if (level.getBlockState(mp).isAir()) {
                BlockState block = random.nextBoolean() ? Blocks.RED_MUSHROOM.defaultBlockState() : Blocks.BROWN_MUSHROOM.defaultBlockState();
                setBlockSafe(level, mp, block);
            }
        } else {
            // Mushroom stem + cap
            BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
            BlockState stem = Blocks.MUSHROOM_STEM.defaultBlockState();
            BlockState cap = random.nextBoolean() ? Blocks.RED_MUSHROOM_BLOCK.defaultBlockState() : Blocks.BROWN_MUSHROOM_BLOCK.defaultBlockState();
            for (int dy = 0; dy < 3; dy++) {
                mp.set(x, y + dy, z);
                if (level.getBlockState(mp).isAir()) setBlockSafe(level, mp, stem);
            }
            for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
                int wx = x + dx, wz = z + dz;
                if (!inSafe(wx, wz, safeMinX, safeMaxX, safeMinZ, safeMaxZ)) continue;
                mp.set(wx, y + 3, wz);
                if (level.getBlockState(mp).isAir()) setBlockSafe(level, mp, cap);
            }
        }
    }

    private static void placeDeadBush(WorldGenLevel level, int x, int y, int z) {
        BlockPos.MutableBlockPos dp = new BlockPos.MutableBlockPos(x, y, z);
        if (level.getBlockState(dp).isAir()) setBlockSafe(level, dp, Blocks.DEAD_BUSH.defaultBlockState());
    }

    private static void placeLush(WorldGenLevel level, int x, int y, int z, RandomSource random,
                                  int safeMinX, int safeMaxX, int safeMinZ, int safeMaxZ) {
        BlockPos.MutableBlockPos lp = new BlockPos.MutableBlockPos(x, y, z);
        if (!level.getBlockState(lp).isAir()) return;
        switch (random.nextInt(5)) {
            case 0 -> setBlockSafe(level, lp, Blocks.AZALEA.defaultBlockState());
            case 1 -> setBlockSafe(level, lp, Blocks.FLOWERING_AZALEA.defaultBlockState());
            case 2 -> setBlockSafe(level, lp, Blocks.FERN.defaultBlockState());
            case 3 -> setBlockSafe(level, lp, Blocks.LILY_OF_THE_VALLEY.defaultBlockState());
            default -> placeTree(level, x, y, z, random, Blocks.OAK_LOG.defaultBlockState(),
                Blocks.OAK_LEAVES.defaultBlockState(), 3 + random.nextInt(2), false,
                safeMinX, safeMaxX, safeMinZ, safeMaxZ);
        }
    }

    private static void placeGrassPatch(WorldGenLevel level, int x, int y, int z, RandomSource random) {
        BlockPos.MutableBlockPos gp = new BlockPos.MutableBlockPos(x, y, z);
        if (!level.getBlockState(gp).isAir()) return;
        // Mostly short grass, occasionally a flower
        int roll = random.nextInt(10);
        BlockState s;
        // Each flower comes up on one roll in ten, and short grass on the remaining six.
        if (roll == 0) s = Blocks.POPPY.defaultBlockState();
        else if (roll == 1) s = Blocks.DANDELION.defaultBlockState();
        else if (roll == 2) s = Blocks.BLUE_ORCHID.defaultBlockState();
        else if (roll == 3) s = Blocks.CORNFLOWER.defaultBlockState();
        else s = Blocks.SHORT_GRASS.defaultBlockState();
        setBlockSafe(level, gp, s);
    }

    /** Volcanic island decoration — dead bushes and magma blocks. */
    private static void placeVolcanicDecor(WorldGenLevel level, int x, int y, int z, RandomSource random) {
        BlockPos.MutableBlockPos vp = new BlockPos.MutableBlockPos();
        // Only 0 and 1 place anything, so four rolls in six leave the column bare.
        switch (random.nextInt(6)) {
            case 0 -> { // dead bush
                vp.set(x, y, z);
                if (level.getBlockState(vp).isAir()) setBlockSafe(level, vp, Blocks.DEAD_BUSH.defaultBlockState());
            }
            case 1 -> { // magma block replacing the surface block
                vp.set(x, y - 1, z);
                setBlockSafe(level, vp, Blocks.MAGMA_BLOCK.defaultBlockState());
            }
        }
    }

    /** Ocean reef decoration — coral + kelp for underwater scenery. */
    private static void placeCoralDecor(WorldGenLevel level, int x, int y, int z, int seaLevel, RandomSource random) {
        BlockPos.MutableBlockPos cp = new BlockPos.MutableBlockPos(x, y, z);
        if (level.getFluidState(cp).isEmpty()) return; // only place in water
        // Five of seven rolls give a dead coral, and the other two fall through to kelp.
        switch (random.nextInt(7)) {
            case 0 -> setBlockSafe(level, cp, Blocks.DEAD_BRAIN_CORAL.defaultBlockState());
            case 1 -> setBlockSafe(level, cp, Blocks.DEAD_TUBE_CORAL.defaultBlockState());
            case 2 -> setBlockSafe(level, cp, Blocks.DEAD_HORN_CORAL.defaultBlockState());
            case 3 -> setBlockSafe(level, cp, Blocks.DEAD_FIRE_CORAL.defaultBlockState());
            case 4 -> setBlockSafe(level, cp, Blocks.DEAD_BUBBLE_CORAL.defaultBlockState());
            default -> placeKelp(level, x, y, z, seaLevel, random);
        }
    }

    /** Kelp forest segment. */
    private static void placeKelp(WorldGenLevel level, int x, int y, int z, int seaLevel, RandomSource random) {
        BlockPos.MutableBlockPos kp = new BlockPos.MutableBlockPos();
        // Kelp stops one block below seaLevel. Example: seaLevel 62 and y 55 leave room for 6, so
        // 1..4 blocks grow. Nothing grows when y is within one block of seaLevel.
        int maxKelp = seaLevel - y - 1;
        if (maxKelp <= 0) return;
        int kelpHeight = 1 + random.nextInt(Math.min(maxKelp, 4));
        for (int i = 0; i < kelpHeight; i++) {
            kp.set(x, y + i, z);
            if (level.getFluidState(kp).isEmpty()) break;
            // The last planned segment is the KELP head, and the lower ones are KELP_PLANT.
            setBlockSafe(level, kp, i == kelpHeight - 1 ? Blocks.KELP.defaultBlockState() : Blocks.KELP_PLANT.defaultBlockState());
        }
    }

    /** Crimson/warped forest decoration — nether flora, fungal accents. */
    private static void placeNetherDecor(WorldGenLevel level, int x, int y, int z, RandomSource random, boolean crimson) {
        BlockPos.MutableBlockPos np = new BlockPos.MutableBlockPos(x, y, z);
        if (!level.getBlockState(np).isAir()) return;
        if (crimson) {
            // One crimson column in three gets fire instead of flora.
            switch (random.nextInt(3)) {
                case 0 -> setBlockSafe(level, np, Blocks.CRIMSON_ROOTS.defaultBlockState());
                case 1 -> setBlockSafe(level, np, Blocks.CRIMSON_FUNGUS.defaultBlockState());
                case 2 -> setBlockSafe(level, np, Blocks.FIRE.defaultBlockState());
            }
        } else {
            switch (random.nextInt(3)) {
                case 0 -> setBlockSafe(level, np, Blocks.WARPED_ROOTS.defaultBlockState());
                case 1 -> setBlockSafe(level, np, Blocks.WARPED_FUNGUS.defaultBlockState());
                case 2 -> setBlockSafe(level, np, Blocks.TWISTING_VINES.defaultBlockState());
            }
        }
    }

    /**
     * Places a small satellite islet — a mini dome-shaped island with the
     * same top/sub/beach/underwater/core surface blocks so it visually
     * matches the parent island palette.
     */
    private static void placeSatellite(WorldGenLevel level, int cx, int cz, int baseY, int seaLevel,
                                       int radius, int height,
                                       BlockState top, BlockState sub, BlockState beach,
                                       BlockState underwater, BlockState core,
                                       float localBeachBand,
                                       RandomSource random,
                                       int safeMinX, int safeMaxX, int safeMinZ, int safeMaxZ) {
        // Example: a band of 0.15 gives 0.85. Unlike the main island, this threshold isn't clamped
        // at 0.
        float beachThreshold = 1.0f - localBeachBand;
        float shapeExp = 1.3f + random.nextFloat() * 0.7f;
        float noiseOff = random.nextFloat() * Mth.TWO_PI;
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();

        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                float nDist = Mth.sqrt(dx * dx + dz * dz) / radius;
                float angle = (float) Math.atan2(dz, dx);
                // A single five-lobed harmonic at 15%, so the distance scale runs from 0.85 to
                // 1.15.
                float noise = 1.0f + 0.15f * (float) Math.cos(angle * 5 + noiseOff);
                float noisedDist = nDist / Math.max(0.3f, noise);
                if (noisedDist > 1.0f) continue;
                float dome = Mth.clamp((float) Math.pow(1.0f - noisedDist, shapeExp), 0f, 1f);
                // Same clamp as the main island: every kept column reaches at least seaLevel.
                int finalY = Math.max(seaLevel, seaLevel + Mth.floor(height * dome));
                boolean nearShore = noisedDist >= beachThreshold;

                int wx = cx + dx, wz = cz + dz;
                // Footprint cells outside the window are dropped one by one.
                if (!inSafe(wx, wz, safeMinX, safeMaxX, safeMinZ, safeMaxZ)) continue;

                // Taper the start Y too (calm parabolic curve for smooth edges).
                float satFillT = noisedDist * noisedDist;
                // Same quadratic taper as the main fill, from baseY at the center to seaLevel at
                // the edge.
                int satStartY = Math.min(finalY, baseY + (int)(satFillT * Math.max(0, seaLevel - baseY)));
                for (int y = satStartY; y <= finalY; y++) {
                    mp.set(wx, y, wz);
                    BlockState current = level.getBlockState(mp);
                    if (current.is(Blocks.BEDROCK)) continue;
                    boolean isTop = (y == finalY);
                    boolean nearTop = (finalY - y) <= 3;
                    BlockState block;
                    if (y < seaLevel) {
                        block = (isTop || nearTop) ? underwater : core;
                    } else if (isTop) {
                        block = (nearShore || y <= seaLevel + 1) ? beach : top;
                    } else if (nearTop) {
                        block = sub;
                    } else {
                        block = core;
                    }
                    setBlockSafe(level, mp, block);
                }
            }
        }
    }
}
