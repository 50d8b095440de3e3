// Stand-in for the Minecraft server API's FileConfiguration: flat keys, read and written with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.Yaml;

public abstract class FileConfiguration {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    public FileConfiguration options() {
        return this;
    }

    public void copyDefaults(boolean copy) {
        if (copy) {
            defaults.forEach(values::putIfAbsent);
        }
    }

    public Object get(String path) {
        return values.containsKey(path) ? values.get(path) : defaults.get(path);
    }

    public void set(String path, Object value) {
        if (value == null) {
            values.remove(path);
        } else {
            values.put(path, value);
        }
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    @SuppressWarnings("unchecked")
    public ItemStack getItemStack(String path) {
        Object value = get(path);
        // A stored value that is neither a map nor an ItemStack throws ClassCastException here,
        // where Bukkit returns null.
        return value instanceof Map ? ItemStack.deserialize((Map<String, Object>) value) : (ItemStack) value;
    }

    /**
     * deep is ignored because keys are flat: a dotted path is a single key here, not nested
     * sections as in Bukkit.
     */
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(values.keySet());
    }

    public void load(File file) throws IOException {
        try (Reader in = new FileReader(file)) {
            Map<?, ?> loaded = new Yaml().load(in);
            values.clear();
            if (loaded != null) {
                loaded.forEach((k, v) -> values.put(String.valueOf(k), v));
            }
        }
    }

    public void save(File file) throws IOException {
        Map<String, Object> out = new LinkedHashMap<>();
        values.forEach((k, v) -> out.put(k, v instanceof ItemStack ? ((ItemStack) v).serialize() : v));
        file.getParentFile().mkdirs();
        try (Writer w = new FileWriter(file)) {
            new Yaml().dump(out, w);
        }
    }
}
