// Stand-in (stubs/): plays Forge's ForgeConfigSpec: values hold their defaults, range-checked when set.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;

public class ForgeConfigSpec {

    public static class Builder {
        private final List<String> path = new ArrayList<>();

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

        public IntValue defineInRange(String name, int def, int min, int max) {
            return new IntValue(key(name), def, min, max);
        }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            return new DoubleValue(key(name), def, min, max);
        }

        public BooleanValue define(String name, boolean def) {
            return new BooleanValue(key(name), def);
        }

        public ConfigValue<String> define(String name, String def) {
            return new ConfigValue<>(key(name), def);
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec();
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

        public T get() {
            return value;
        }

        public void set(T value) {
            check(value);
            this.value = value;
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
