// Stand-in for Forge's ForgeConfigSpec: typed config values kept in a TOML file; written from the mod's calls, not the real code.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private volatile CommentedFileConfig config; // null until load()

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
        for (ConfigValue<?> v : this.values) v.spec = this;
    }

    // Host side: binds to the file, fills in defaults, corrects bad values, writes back if anything changed.
    public synchronized void load(Path file) {
        try {
            Path parent = file.toAbsolutePath().getParent();
            if (parent != null) Files.createDirectories(parent);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot create config folder for " + file, e);
        }
        CommentedFileConfig cfg = CommentedFileConfig.builder(file, TomlFormat.instance())
                .sync().preserveInsertionOrder().build();
        boolean dirty = !Files.exists(file);
        cfg.load();
        // Rebuild in definition order (the parser's tables are unordered); unknown keys are dropped.
        List<Object> raws = new ArrayList<>();
        for (ConfigValue<?> v : values) raws.add(cfg.get(v.path));
        cfg.clear();
        for (int i = 0; i < values.size(); i++) {
            ConfigValue<?> v = values.get(i);
            Object raw = raws.get(i);
            Object fixed = raw == null ? null : v.convert(raw);
            if (fixed == null) {
                fixed = v.defaultValue;
                dirty = true;
            }
            cfg.set(v.path, fixed);
            if (v.comment != null) cfg.setComment(v.path, v.comment);
            v.cached = fixed;
        }
        if (dirty) cfg.save();
        if (config != null) config.close();
        config = cfg;
    }

    private CommentedFileConfig loaded() {
        if (config == null) throw new IllegalStateException("Cannot get config value before config is loaded");
        return config;
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String text) {
            comment = text;
            return this;
        }

        public Builder push(String name) {
            section.add(name);
            return this;
        }

        public Builder pop() {
            // Popping with no open section throws IndexOutOfBoundsException here, while Forge
            // rejects it with IllegalArgumentException.
            section.remove(section.size() - 1);
            return this;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(new ConfigValue<>(defaultValue), name);
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(defaultValue), name);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(defaultValue, min, max), name);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(defaultValue, min, max), name);
        }

        private <V extends ConfigValue<?>> V add(V value, String name) {
            List<String> path = new ArrayList<>(section);
            path.add(name);
            value.path = List.copyOf(path);
            value.comment = comment;
            comment = null;
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }
    }

    public static class ConfigValue<T> {
        final T defaultValue;
        List<String> path;
        String comment;
        ForgeConfigSpec spec;
        volatile Object cached;

        ConfigValue(T defaultValue) {
            this.defaultValue = defaultValue;
        }

        // Returns the raw file value as a T, or null if it is not acceptable.
        Object convert(Object raw) {
            return defaultValue.getClass().isInstance(raw) ? raw : null;
        }

        @SuppressWarnings("unchecked")
        public T get() {
            spec.loaded();
            return (T) cached;
        }

        public void set(T value) {
            synchronized (spec) {
                spec.loaded().set(path, value);
                cached = value;
            }
        }

        public void save() {
            synchronized (spec) {
                spec.loaded().save();
            }
        }
    }

    /** A number read from the file as a double, if it lies within [min, max] (NaN does not); else null. */
    private static Double inRange(Object raw, double min, double max) {
        return raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null;
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(int defaultValue, int min, int max) {
            super(defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Object convert(Object raw) {
            Double d = inRange(raw, min, max); // whole numbers only (5.0 counts as 5)
            return d != null && d == Math.rint(d) ? (Object) d.intValue() : null;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min, max;

        DoubleValue(double defaultValue, double min, double max) {
            super(defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Object convert(Object raw) {
            return inRange(raw, min, max);
        }
    }
}
