// Stand-in for Minecraft's NoneFeatureConfiguration: the empty config, decoded from any JSON object.
package net.minecraft.world.level.levelgen.feature.configurations;

import com.mojang.serialization.Codec;

public final class NoneFeatureConfiguration implements FeatureConfiguration {
    public static final NoneFeatureConfiguration INSTANCE = new NoneFeatureConfiguration();
    public static final Codec<NoneFeatureConfiguration> CODEC = json -> {
        if (!json.isJsonObject()) throw new IllegalArgumentException("Not a JSON object: " + json);
        return INSTANCE;
    };

    private NoneFeatureConfiguration() {}
}
