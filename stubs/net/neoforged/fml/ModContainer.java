// Stand-in for FML's ModContainer: a loaded mod, its event bus, its files and the configs it registered.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;
    private final Path root;
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(String modId, IEventBus eventBus, Path root) {
        this.modId = modId;
        this.eventBus = eventBus;
        this.root = root;
    }

    public String getModId() { return modId; }
    public IEventBus getEventBus() { return eventBus; }
    /** The root of the mod's files: its classes, META-INF and data. */
    public Path getRoot() { return root; }
    public List<ModConfig> getConfigs() { return configs; }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        configs.add(new ModConfig(type, spec, this));
    }
}
