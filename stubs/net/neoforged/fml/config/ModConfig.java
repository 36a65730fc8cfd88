// Stand-in for FML's ModConfig: a registered config spec and its file, <modid>-<type>.toml in the config folder.
package net.neoforged.fml.config;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Locale;

import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class ModConfig {
    /**
     * Only COMMON here; FML also has CLIENT and SERVER configs.
     */
    public enum Type { COMMON }

    private final Type type;
    private final ModConfigSpec spec;
    private final ModContainer container;

    public ModConfig(Type type, ModConfigSpec spec, ModContainer container) {
        this.type = type;
        this.spec = spec;
        this.container = container;
    }

    public Type getType() { return type; }
    public ModConfigSpec getSpec() { return spec; }

    public String getFileName() {
        return container.getModId() + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
    }

    /** Reads the file in the config folder into the spec, correcting it, and writes it back. */
    public void load(Path configDir) throws IOException {
        spec.load(configDir.resolve(getFileName()));
    }
}
