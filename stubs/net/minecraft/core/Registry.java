// Stand-in (stubs/): plays Minecraft's Registry as a plain name-to-entry map; Forge's IForgeRegistry is the same object.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;

public class Registry<T> implements HolderOwner<T>, IForgeRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byName = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /**
     * A repeated name or value silently replaces the earlier entry here; Minecraft's registries
     * reject duplicate keys.
     */
    public Holder.Reference<T> register(ResourceLocation name, T value) {
        Holder.Reference<T> ref = new Holder.Reference<>(this, ResourceKey.create(key, name), value);
        byName.put(name, ref);
        byValue.put(value, ref);
        return ref;
    }

    public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> entry) {
        return Optional.ofNullable(byName.get(entry.m_135782_()));
    }

    public HolderGetter<T> m_255303_() {
        return this::m_203636_;
    }

    public T get(ResourceLocation name) {
        Holder.Reference<T> ref = byName.get(name);
        return ref == null ? null : ref.value();
    }

    public ResourceLocation getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().m_135782_();
    }

    public Holder.Reference<T> wrapAsHolder(T value) {
        return byValue.get(value);
    }

    /** Decodes and encodes entries by their "namespace:path" name. */
    public Codec<T> byNameCodec() {
        return Codec.STRING.comapFlatMap(s -> {
            T value = get(new ResourceLocation(s));
            return value != null ? DataResult.success(value) : DataResult.error(() -> "Unknown " + key.m_135782_() + ": " + s);
        }, v -> getKey(v).toString());
    }

    public Codec<Holder<T>> holderByNameCodec() {
        return byNameCodec().xmap(this::wrapAsHolder, Holder::value);
    }
}
