// Stand-in for the Minecraft server API's ChatColor: the colours the plug-in names.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    DARK_RED('4'), RED('c'), GREEN('a');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    public String toString() {
        return "\u00a7" + code;
    }

    public static String translateAlternateColorCodes(char altColorChar, String text) {
        return text.replaceAll(Pattern.quote(altColorChar + "") + "([0-9a-fk-orA-FK-OR])", "\u00a7$1");
    }
}
