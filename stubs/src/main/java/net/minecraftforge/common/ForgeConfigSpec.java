package net.minecraftforge.common;

import java.util.List;
import java.util.function.Predicate;

import net.minecraftforge.fml.config.IConfigSpec;

/**
 * Stand-in for Forge's ForgeConfigSpec (host: Forge 47): typed values with defaults that can be
 * set. Nothing is read from or written to a file.
 */
public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private ForgeConfigSpec() {}

    /** Builds a spec. */
    public static class Builder {
        public Builder comment(String... comment) { return this; }

        public Builder push(String section) { return this; }

        public Builder pop() { return this; }

        public BooleanValue define(String key, boolean def) { return new BooleanValue(def); }

        /**
         * Bounds are ignored here; Forge corrects out-of-range values read from the file.
         */
        public IntValue defineInRange(String key, int def, int min, int max) { return new IntValue(def); }

        public DoubleValue defineInRange(String key, double def, double min, double max) { return new DoubleValue(def); }

        /**
         * The validator is never called.
         */
        public <T> ConfigValue<List<? extends T>> defineList(String key, List<? extends T> def, Predicate<Object> validator) {
            return new ConfigValue<>(def);
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(); }
    }

    /** One value: its default until set; the same instance comes back until it changes. */
    public static class ConfigValue<T> {
        private final T def;
        private T value;

        ConfigValue(T def) {
            this.def = def;
            this.value = def;
        }

        public T get() { return value; }
        public void set(T value) { this.value = value; }
        public T getDefault() { return def; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean def) { super(def); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int def) { super(def); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double def) { super(def); }
    }
}
