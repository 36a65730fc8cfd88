/*
 * Registers four world-generation features under the talledor namespace through one
 * DeferredRegister. Each holder's supplier builds its feature only when registration runs, so the
 * holders cannot be resolved before then. The island feature decodes its own configuration codec,
 * while the other three use NoneFeatureConfiguration and take no settings.
 */
package com.talledor;

import com.talledor.worldgen.feature.BarrelFeature;
import com.talledor.worldgen.feature.IslandFeature;
import com.talledor.worldgen.feature.IslandFeatureConfiguration;
import com.talledor.worldgen.feature.OceanFloorFeature;
import com.talledor.worldgen.feature.SubOceanCaveFeature;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registry for all TalleDor world-generation features.
 */
public final class TalleDorFeatures {

    private TalleDorFeatures() {}

    /**
     * Declared before the holders because static fields initialise in text order. Each holder
     * calls FEATURES.register, which would fail on a null register if this field came later.
     */
    public static final DeferredRegister<Feature<?>> FEATURES =
        DeferredRegister.create(Registries.FEATURE, "talledor");

    public static final DeferredHolder<Feature<?>, IslandFeature> ISLAND =
        FEATURES.register("island", () ->
            new IslandFeature(IslandFeatureConfiguration.CODEC));

    public static final DeferredHolder<Feature<?>, BarrelFeature> BARREL =
        FEATURES.register("ocean_barrel", () ->
            new BarrelFeature(NoneFeatureConfiguration.CODEC));

    public static final DeferredHolder<Feature<?>, OceanFloorFeature> OCEAN_FLOOR =
        FEATURES.register("ocean_floor_decoration", () ->
            new OceanFloorFeature(NoneFeatureConfiguration.CODEC));

    public static final DeferredHolder<Feature<?>, SubOceanCaveFeature> SUB_OCEAN_CAVES =
        FEATURES.register("sub_ocean_caves", () ->
            new SubOceanCaveFeature(NoneFeatureConfiguration.CODEC));
}
