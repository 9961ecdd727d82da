package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import net.minecraftforge.fml.config.IConfigSpec;

/**
 * Stand-in for Forge's ForgeConfigSpec (host: Forge 47): typed values with defaults that can be
 * set. Nothing is read from or written to a file.
 */
public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) { this.values = Collections.unmodifiableList(values); }

    /** Every value of this spec, in definition order. */
    public List<ConfigValue<?>> getValues() { return values; }

    /** Builds a spec: values are named by the pushed sections and their key. */
    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> path = new ArrayList<>();

        public Builder comment(String... comment) { return this; }

        public Builder push(String section) {
            path.add(section);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        private String name(String key) {
            return path.isEmpty() ? key : String.join(".", path) + "." + key;
        }

        public BooleanValue define(String key, boolean def) { return add(new BooleanValue(name(key), def)); }

        public IntValue defineInRange(String key, int def, int min, int max) { return add(new IntValue(name(key), def)); }

        public LongValue defineInRange(String key, long def, long min, long max) { return add(new LongValue(name(key), def)); }

        public DoubleValue defineInRange(String key, double def, double min, double max) { return add(new DoubleValue(name(key), def)); }

        public <T> ConfigValue<List<? extends T>> defineList(String key, List<? extends T> def, Predicate<Object> validator) {
            return add(new ConfigValue<List<? extends T>>(name(key), def));
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(new ArrayList<>(values)); }
    }

    /** One value: its default until set; the same instance comes back until it changes. */
    public static class ConfigValue<T> {
        private final String path;
        private final T def;
        private T value;

        ConfigValue(String path, T def) {
            this.path = path;
            this.def = def;
            this.value = def;
        }

        public T get() { return value; }
        public void set(T value) { this.value = value; }
        public T getDefault() { return def; }
        public String getPath() { return path; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean def) { super(path, def); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int def) { super(path, def); }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(String path, long def) { super(path, def); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double def) { super(path, def); }
    }
}
