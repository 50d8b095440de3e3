// Stand-in for the Minecraft server API's YamlConfiguration; the work is in FileConfiguration.
package org.bukkit.configuration.file;

public class YamlConfiguration extends FileConfiguration {
}
