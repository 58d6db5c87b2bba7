// Stand-in (stubs/): plays Forge's ForgeConfigSpec: values hold their defaults until set, range-checked,
// by code or from a config file.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForgeConfigSpec {
    private final Map<String, ConfigValue<?>> values;

    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = values;
    }

    /** Sets the value at a dotted path ("world.ore_multiplier") from its text in a config file. */
    public void set(String path, String text) {
        ConfigValue<?> value = values.get(path);
        if (value == null) throw new IllegalArgumentException("Unknown config key " + path);
        value.setText(text);
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new HashMap<>();

        /**
         * The comment is dropped here; Forge keeps it and writes it above the entry in the config
         * file.
         */
        public Builder comment(String comment) {
            return this;
        }

        public Builder push(String section) {
            path.add(section);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        private String key(String name) {
            return path.isEmpty() ? name : String.join(".", path) + "." + name;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.put(value.getPath(), value);
            return value;
        }

        public IntValue defineInRange(String name, int def, int min, int max) {
            return add(new IntValue(key(name), def, min, max));
        }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            return add(new DoubleValue(key(name), def, min, max));
        }

        public BooleanValue define(String name, boolean def) {
            return add(new BooleanValue(key(name), def));
        }

        public ConfigValue<String> define(String name, String def) {
            return add(new ConfigValue<>(key(name), def));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(Map.copyOf(values));
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private T value;

        ConfigValue(String path, T value) {
            this.path = path;
            this.value = value;
        }

        public String getPath() {
            return path;
        }

        /**
         * Gives the default until set, where Forge's get reads the loaded config and fails before
         * one is loaded.
         */
        public T get() {
            return value;
        }

        public void set(T value) {
            // Out-of-range values throw here; Forge's set stores the value without this check.
            check(value);
            this.value = value;
        }

        /** The value's type is that of its default: int, double, boolean or text. */
        @SuppressWarnings("unchecked")
        void setText(String text) {
            String t = text.strip().replaceAll("^\"|\"$", "");
            Object parsed = value instanceof Integer ? Integer.valueOf(t) : value instanceof Double ? Double.valueOf(t)
                    : value instanceof Boolean ? Boolean.valueOf(t) : t;
            set((T) parsed);
        }

        void check(T value) {
        }
    }

    /** A value that must stay within [min, max]. */
    public static class RangedValue<T extends Comparable<T>> extends ConfigValue<T> {
        private final T min, max;

        RangedValue(String path, T def, T min, T max) {
            super(path, def);
            this.min = min;
            this.max = max;
        }

        @Override
        void check(T value) {
            // A file value out of range throws here, where Forge corrects it to the default on
            // load.
            if (value.compareTo(min) < 0 || value.compareTo(max) > 0) {
                throw new IllegalArgumentException(getPath() + " must be in " + min + ".." + max);
            }
        }
    }

    public static class IntValue extends RangedValue<Integer> {
        IntValue(String path, int def, int min, int max) {
            super(path, def, min, max);
        }
    }

    public static class DoubleValue extends RangedValue<Double> {
        DoubleValue(String path, double def, double min, double max) {
            super(path, def, min, max);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean def) {
            super(path, def);
        }
    }
}
