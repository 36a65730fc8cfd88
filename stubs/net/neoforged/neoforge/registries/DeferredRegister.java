// Stand-in for NeoForge's DeferredRegister: entries that go into a built-in registry under <namespace>:<name> once registered to the mod bus.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

/**
 * The bus passed to register is never used: entries are created and added to the registry at once,
 * whereas NeoForge adds a listener and registers them when the registry event is posted.
 */
public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean registered;

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        if (registered) throw new IllegalStateException("Cannot register new entries to DeferredRegister after it has been registered");
        DeferredHolder<T, I> holder = new DeferredHolder<>(registryKey, new ResourceLocation(namespace, name));
        entries.put(holder, supplier);
        return holder;
    }

    /** Creates each entry and adds it to the registry; a register goes to one mod bus, once. */
    public void register(IEventBus bus) {
        if (registered) throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
        registered = true;
        Registry<T> registry = BuiltInRegistries.get(registryKey);
        entries.forEach((holder, supplier) -> bindEntry(registry, holder, supplier));
    }

    @SuppressWarnings("unchecked")
    private <I extends T> void bindEntry(Registry<T> registry, DeferredHolder<T, I> holder, Supplier<? extends T> supplier) {
        holder.bind((I) registry.register(holder.getId(), supplier.get()));
    }
}
