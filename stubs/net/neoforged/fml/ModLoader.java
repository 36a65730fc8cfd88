// Stand-in for FML's mod loading: reads META-INF/neoforge.mods.toml, finds each @Mod class and constructs it with its mod bus.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;

public final class ModLoader {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String DESCRIPTOR = "META-INF/neoforge.mods.toml";
    private static List<ModContainer> mods;

    private ModLoader() {}

    /** Loads the mods once per game process, as FML does; later calls return the same containers. */
    public static synchronized List<ModContainer> loadMods() throws IOException {
        if (mods != null) return mods;
        ClassLoader loader = ModLoader.class.getClassLoader();
        URL descriptor = loader.getResource(DESCRIPTOR);
        if (descriptor == null) throw new IllegalStateException("No " + DESCRIPTOR + " on the class path");
        List<Config> declared = TomlFormat.instance().createParser().parse(descriptor).get("mods");
        Set<String> ids = declared.stream().map(mod -> mod.<String>get("modId")).collect(Collectors.toSet());
        Path root = rootOf(descriptor);
        List<ModContainer> loaded = new ArrayList<>();
        for (Class<?> modClass : annotatedClasses(root, loader)) {
            String id = modClass.getAnnotation(Mod.class).value();
            if (!ids.contains(id)) throw new IllegalStateException("@Mod class " + modClass.getName() + " has mod id " + id + ", which " + DESCRIPTOR + " does not declare");
            ModContainer container = new ModContainer(id, BusBuilder.builder().build(), root);
            ModLoadingContext.get().setActiveContainer(container);
            construct(modClass, container);
            ModLoadingContext.get().setActiveContainer(null);
            loaded.add(container);
            LOGGER.info("Loaded mod {} ({})", id, modClass.getName());
        }
        mods = List.copyOf(loaded);
        return mods;
    }

    private static Path rootOf(URL descriptor) throws IOException {
        try {
            URI uri = descriptor.toURI();
            if ("jar".equals(uri.getScheme())) {
                try {
                    FileSystems.getFileSystem(uri);
                } catch (FileSystemNotFoundException e) {
                    FileSystems.newFileSystem(uri, Map.of());
                }
            }
            return Path.of(uri).getParent().getParent();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    private static List<Class<?>> annotatedClasses(Path root, ClassLoader loader) throws IOException {
        List<Class<?>> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace('\\', '/').replace('/', '.');
                name = name.substring(0, name.length() - ".class".length());
                if (name.endsWith("module-info")) continue;
                Class<?> candidate = Class.forName(name, false, loader);
                if (candidate.isAnnotationPresent(Mod.class)) found.add(candidate);
            }
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }
        return found;
    }

    /** Hands each constructor parameter its value by type: the mod bus or the container. */
    private static void construct(Class<?> modClass, ModContainer container) {
        try {
            // With several public constructors this takes whichever comes first, and with none it
            // fails on the array index, where FML requires exactly one; FML can also inject the
            // Dist, which is refused here.
            Constructor<?> constructor = modClass.getConstructors()[0];
            Class<?>[] types = constructor.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                if (types[i] == IEventBus.class) args[i] = container.getEventBus();
                else if (types[i] == ModContainer.class) args[i] = container;
                else throw new IllegalStateException("Cannot construct " + modClass.getName() + ": unknown parameter " + types[i]);
            }
            constructor.newInstance(args);
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
            throw new IllegalStateException("Failed to construct mod " + container.getModId(), e);
        }
    }
}
