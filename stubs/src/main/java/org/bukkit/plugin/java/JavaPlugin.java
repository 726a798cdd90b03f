// Stand-in for Paper's API.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin {

    private String name;
    private Path configFile;
    private FileConfiguration config;

    public void init(String name, Path dataFolder) {
        this.name = name;
        this.configFile = dataFolder.resolve("config.yml");
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public String getName() {
        return name;
    }

    public Logger getLogger() {
        // Plain named logger; Bukkit's prefixes messages with the plugin name.
        return Logger.getLogger(name);
    }

    public FileConfiguration getConfig() {
        if (config != null) return config;
        config = new FileConfiguration();
        try {
            // Reads only the data-folder file; Bukkit also adds defaults from the jar's
            // config.yml.
            if (Files.exists(configFile)) config.values.putAll(new Yaml().load(Files.readString(configFile)));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return config;
    }

    public void saveConfig() {
        try {
            Files.createDirectories(configFile.getParent());
            Files.writeString(configFile, new Yaml().dump(getConfig().values));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
