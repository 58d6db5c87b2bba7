// Stand-in (stubs/): plays Minecraft's CreativeModeTab with Forge's builder; the stand-in has no
// creative inventory, so a tab keeps nothing of what it is built with.
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public Builder m_257941_(Component title) {
            return this;
        }

        @SafeVarargs
        public final Builder withTabsBefore(ResourceKey<CreativeModeTab>... tabs) {
            return this;
        }

        public Builder m_257737_(Supplier<ItemStack> icon) {
            return this;
        }

        public Builder m_257501_(DisplayItemsGenerator generator) {
            return this;
        }

        public CreativeModeTab m_257652_() {
            return new CreativeModeTab();
        }
    }

    public static class ItemDisplayParameters {
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters params, Output output);
    }

    @FunctionalInterface
    public interface Output {
        void m_246326_(ItemLike item);
    }
}
