// Stand-in for Paper's API.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class FileConfiguration {

    public final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * Dotted paths stay flat keys, unlike Bukkit's nested sections.
     */
    public String getString(String path) {
        return Objects.toString(values.get(path), null);
    }

    public void set(String path, Object value) {
        values.put(path, value);
        values.remove(path, null);
    }
}
