/*
 * Holds the immutable parameters for an island feature: size ranges, shape tuning, an ocean-depth
 * threshold, five block states and an optional preset id. CODEC reads and writes each component
 * under a snake_case key and checks its range while decoding.
 */
package com.talledor.worldgen.feature;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

/**
 * Serializable configuration for the island feature.
 */
public record IslandFeatureConfiguration(
        IntProvider radius,
        IntProvider height,
        IntProvider depth,
        float shapeExponent,
        float beachBand,
        int minOceanDepth,
        BlockState topBlock,
        BlockState subsurfaceBlock,
        BlockState beachBlock,
        BlockState underwaterBlock,
        BlockState coreBlock,
        Optional<String> presetId
) implements FeatureConfiguration {
    /**
     * Radius (6–300), height (4–48), depth (2–40) and all five block states are required.
     * shape_exponent (1–6, default 2.2), beach_band (0–0.45, default 0.18) and min_ocean_depth
     * (1–64, default 12) fall back to their defaults when absent, and a missing preset_id becomes
     * Optional.empty. Out-of-range values make decoding fail. apply passes the fields to the
     * constructor by position, so the group order must match the record's component order.
     */
    public static final Codec<IslandFeatureConfiguration> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            IntProvider.codec(6, 300).fieldOf("radius").forGetter(IslandFeatureConfiguration::radius),
            IntProvider.codec(4, 48).fieldOf("height").forGetter(IslandFeatureConfiguration::height),
            IntProvider.codec(2, 40).fieldOf("depth").forGetter(IslandFeatureConfiguration::depth),
            Codec.floatRange(1.0f, 6.0f).optionalFieldOf("shape_exponent", 2.2f).forGetter(IslandFeatureConfiguration::shapeExponent),
            Codec.floatRange(0.0f, 0.45f).optionalFieldOf("beach_band", 0.18f).forGetter(IslandFeatureConfiguration::beachBand),
            Codec.intRange(1, 64).optionalFieldOf("min_ocean_depth", 12).forGetter(IslandFeatureConfiguration::minOceanDepth),
            BlockState.CODEC.fieldOf("top_block").forGetter(IslandFeatureConfiguration::topBlock),
            BlockState.CODEC.fieldOf("subsurface_block").forGetter(IslandFeatureConfiguration::subsurfaceBlock),
            BlockState.CODEC.fieldOf("beach_block").forGetter(IslandFeatureConfiguration::beachBlock),
            BlockState.CODEC.fieldOf("underwater_block").forGetter(IslandFeatureConfiguration::underwaterBlock),
            BlockState.CODEC.fieldOf("core_block").forGetter(IslandFeatureConfiguration::coreBlock),
            Codec.STRING.optionalFieldOf("preset_id").forGetter(IslandFeatureConfiguration::presetId)
    ).apply(instance, IslandFeatureConfiguration::new));
}
