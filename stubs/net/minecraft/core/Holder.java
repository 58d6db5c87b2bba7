// Stand-in (stubs/): plays Minecraft's Holder and its registry Reference.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> m_203543_();

    default boolean m_203565_(ResourceKey<T> key) {
        return m_203543_().map(k -> k.equals(key)).orElse(false);
    }

    class Reference<T> implements Holder<T> {
        private final HolderOwner<T> owner;
        private final ResourceKey<T> key;
        private final T value;

        public Reference(HolderOwner<T> owner, ResourceKey<T> key, T value) {
            this.owner = owner;
            this.key = key;
            this.value = value;
        }

        /**
         * A null value comes back as null here, while Minecraft's Reference throws
         * IllegalStateException for an unbound value.
         */
        @Override
        public T value() {
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> m_203543_() {
            return Optional.of(key);
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
