// Stand-in for NeoForge's ModConfigSpec: values with path, comment, default and range, loaded from and written to a TOML file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

/**
 * Works like NeoForge's spec for booleans, ints and doubles only, with no lists, enums, strings or
 * custom validators.
 */
public final class ModConfigSpec {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = List.copyOf(values);
        this.sectionComments = Map.copyOf(sectionComments);
    }

    /**
     * Reads the file when it exists; a value that is missing, of the wrong type or out of its range is
     * put back to its default with a warning. Then writes the file with every value, its comment and default.
     */
    public void load(Path file) throws IOException {
        boolean exists = Files.exists(file);
        CommentedConfig read = exists
                ? TomlFormat.instance().createParser().parse(file, FileNotFoundAction.THROW_ERROR)
                : TomlFormat.newConfig(LinkedHashMap::new);
        CommentedConfig written = TomlFormat.newConfig(LinkedHashMap::new);
        sectionComments.forEach(written::setComment);
        for (ConfigValue<?> value : values) {
            Object raw = read.get(value.path);
            value.accept(raw, exists ? file : null);
            written.set(value.path, value.value);
            written.setComment(value.path, value.fileComment());
        }
        Files.createDirectories(file.toAbsolutePath().getParent());
        // The file is rewritten on every load, while NeoForge saves it only when it had to correct
        // something.
        TomlFormat.instance().createWriter().write(written, file, WritingMode.REPLACE);
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            // A dotted name stays one path element here, where NeoForge splits it on dots into
            // nested sections.
            path.add(name);
            if (comment != null) sectionComments.put(List.copyOf(path), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(), name, defaultValue, null, null);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(), name, defaultValue, min, max);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(), name, defaultValue, min, max);
        }

        private <T extends Comparable<T>, V extends ConfigValue<T>> V add(V value, String name, T defaultValue, T min, T max) {
            List<String> valuePath = new ArrayList<>(path);
            valuePath.add(name);
            ConfigValue<T> target = value;
            target.path = List.copyOf(valuePath);
            target.comment = comment;
            target.defaultValue = defaultValue;
            target.min = min;
            target.max = max;
            comment = null;
            values.add(target);
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values, sectionComments);
        }
    }

    public abstract static class ConfigValue<T extends Comparable<T>> {
        private List<String> path;
        private String comment;
        private T defaultValue, min, max, value;

        /** The loaded value; like NeoForge, reading a value before its config is loaded is an error. */
        public T get() {
            if (value == null) throw new IllegalStateException("Cannot get config value before config is loaded: " + String.join(".", path));
            return value;
        }

        /**
         * Only the held value changes and nothing is written, so the next load replaces it from
         * the file, whereas NeoForge sets it in the loaded config.
         */
        public void set(T newValue) {
            value = newValue;
        }

        /** The value read from the file converted to T, or null when it has the wrong type. */
        abstract T convert(Object raw);

        /** file: the file read, or null when there was none. */
        private void accept(Object raw, Path file) {
            T read = raw == null ? null : convert(raw);
            if (read != null && (min == null || (read.compareTo(min) >= 0 && read.compareTo(max) <= 0))) {
                value = read;
                return;
            }
            if (file != null) LOGGER.warn("Incorrect key {} was corrected from {} to its default, {}, in {}", String.join(".", path), raw, defaultValue, file);
            value = defaultValue;
        }

        private String fileComment() {
            String text = (comment == null ? "" : comment + "\n") + "Default: " + defaultValue;
            return min == null ? text : text + "\nRange: " + min + " ~ " + max;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        @Override
        Boolean convert(Object raw) {
            return raw instanceof Boolean b ? b : null;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        @Override
        Integer convert(Object raw) {
            return raw instanceof Integer i ? i : null;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        @Override
        Double convert(Object raw) {
            return raw instanceof Number n ? n.doubleValue() : null;
        }
    }
}
