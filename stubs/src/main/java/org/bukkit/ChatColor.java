// Stand-in for org.bukkit.ChatColor: only the colour-code helpers that are called.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    ;

    private static final String CODES = "[0-9a-fk-orxA-FK-ORX]";

    public static String stripColor(String input) {
        return input == null ? null : input.replaceAll("§" + CODES, "");
    }

    /**
     * Unlike Bukkit, which lower-cases the code letter, this keeps its case.
     */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        return textToTranslate.replaceAll(Pattern.quote(String.valueOf(altColorChar)) + "(" + CODES + ")", "§$1");
    }
}
