// Stand-in (stubs/): plays Minecraft's CycleButton and its builder; drawing does nothing.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractButton {
    private final List<T> values;
    private final Function<T, Component> valueToText;
    private final boolean onlyValue;
    private final Component caption;
    private T value;

    private CycleButton(int x, int y, int width, int height, Component caption, Builder<T> b, T value) {
        super(x, y, width, height, caption);
        this.values = b.values;
        this.valueToText = b.valueToText;
        this.onlyValue = b.onlyValue;
        this.caption = caption;
        this.value = value;
        showValue();
    }

    public static <T> Builder<T> m_168894_(Function<T, Component> valueToText) {
        return new Builder<>(valueToText);
    }

    public T m_168883_() {
        return value;
    }

    @Override
    public void m_5691_() {
        // As in Minecraft, shift steps backwards.
        int step = Screen.m_96638_() ? -1 : 1;
        int size = values.size();
        // Only the value and label change; this stub offers no value-change callback, which
        // Minecraft's builder accepts and calls after each press.
        value = values.get(((values.indexOf(value) + step) % size + size) % size);
        showValue();
    }

    private void showValue() {
        Component text = valueToText.apply(value);
        // Joins caption, ': ' and value directly, where Minecraft uses the options.generic_value
        // translation.
        m_93666_(onlyValue ? text : caption.m_6881_().m_130946_(": ").m_7220_(text));
    }

    public static class Builder<T> {
        private final Function<T, Component> valueToText;
        private List<T> values = List.of();
        private T initialValue;
        private boolean onlyValue;

        private Builder(Function<T, Component> valueToText) {
            this.valueToText = valueToText;
        }

        @SafeVarargs
        public final Builder<T> m_168961_(T... values) {
            this.values = List.of(values);
            return this;
        }

        public Builder<T> m_168948_(T value) {
            this.initialValue = value;
            return this;
        }

        public Builder<T> m_168929_() {
            this.onlyValue = true;
            return this;
        }

        public CycleButton<T> m_168930_(int x, int y, int width, int height, Component caption) {
            if (values.isEmpty()) {
                throw new IllegalStateException("No values for cycle button");
            }
            T value = initialValue != null ? initialValue : values.get(0);
            return new CycleButton<>(x, y, width, height, caption, this, value);
        }
    }
}
