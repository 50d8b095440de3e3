// Stand-in for the Minecraft server API's JavaPlugin: the server sets its name, server and data folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    public String name;
    public Server server;
    public File dataFolder;
    private FileConfiguration config;

    public String getName() {
        return name;
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public InputStream getResource(String filename) {
        return getClass().getClassLoader().getResourceAsStream(filename);
    }

    public FileConfiguration getConfig() {
        // Loads only the data folder's config.yml, whereas Bukkit also takes defaults from the
        // jar's config.yml resource.
        if (config == null) {
            config = new YamlConfiguration();
            File file = new File(dataFolder, "config.yml");
            if (file.exists()) {
                try {
                    config.load(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
