/*
 * Runs the drill command and completes its arguments. The first argument picks lang, give, mode or
 * toggle. Every answer goes through reply, which looks the text up by key in ConfigManager, fills
 * in at most one placeholder, adds the prefix and turns & codes into colours. lang and give check
 * the admin permission first. Every branch after lang needs a player, and mode and toggle then act
 * on the main-hand item through DrillEnchantment.
 */
package de.zalvito;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class DrillCommand implements CommandExecutor, TabCompleter {

    private static final String ADMIN_PERMISSION = "drill.admin";

    private final DrillPlugin plugin;
    private final DrillEnchantment drillEnchantment;

    public DrillCommand(DrillPlugin plugin, DrillEnchantment drillEnchantment) {
        this.plugin = plugin;
        this.drillEnchantment = drillEnchantment;
    }

    /**
     * Returning false makes the server show the usage line from plugin.yml.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) return false;
        // Locale.ROOT keeps the match independent of the server's locale, so GIVE still becomes
        // give under a Turkish locale.
        String sub = args[0].toLowerCase(Locale.ROOT);

        // Handled before the player check, so the console can change the language too.
        if (sub.equals("lang")) {
            if (args.length < 2) return false;
            if (!sender.hasPermission(ADMIN_PERMISSION)) {
                reply(sender, "no-permission");
                return true;
            }
            plugin.getConfigManager().setLanguage(args[1]);
            reply(sender, "lang-changed");
            return true;
        }

        // mode, toggle and give need a player
        if (!(sender instanceof Player)) return false;
        Player player = (Player) sender;

        if (sub.equals("give")) {
            if (args.length < 2) return false;
            if (!sender.hasPermission(ADMIN_PERMISSION)) {
                reply(sender, "no-permission");
                return true;
            }
            // A result below 1 counts as unreadable and shows the usage line. A higher one is
            // capped at the configured maximum, so a requested 10 with a maximum of 5 hands out a
            // level 5 book.
            int level = DrillEnchantment.fromRoman(args[1]);
            if (level < 1) return false;
            level = Math.min(level, plugin.getConfigManager().getMaxLevel());
            player.getInventory().addItem(drillEnchantment.createBook(level));
            reply(sender, "book-received", "%level%", DrillEnchantment.toRoman(level));
            return true;
        }

        // Any other first argument falls through to the usage line.
        if (!sub.equals("mode") && !sub.equals("toggle")) return false;

        ItemStack item = XDrillVersion.getItemInHand(player);
        if (!drillEnchantment.hasDrill(item)) {
            reply(sender, "hold-tool");
            return true;
        }

        if (sub.equals("mode")) {
            // The mode switch is kept for level 3 and above; lower levels get a message instead of
            // the usage line.
            if (drillEnchantment.getLevel(item) < 3) {
                reply(sender, "mode-require-lvl3");
                return true;
            }
            reply(sender, "mode-switched", "%mode%", drillEnchantment.toggleMode(item));
        } else if (drillEnchantment.toggleEnabled(item)) {
            reply(sender, "drill-enabled", "%mode%", drillEnchantment.getMode(item));
        } else {
            reply(sender, "drill-disabled");
        }
        return true;
    }

    private void reply(CommandSender sender, String key) {
        reply(sender, key, null, null);
    }

    /**
     * Every occurrence of the placeholder is replaced literally. The prefix is joined before
     * colorize, so & codes in the prefix become colours as well.
     */
    private void reply(CommandSender sender, String key, String placeholder, String value) {
        ConfigManager config = plugin.getConfigManager();
        String message = config.getMessage(key, key);
        if (placeholder != null) {
            message = message.replace(placeholder, value);
        }
        sender.sendMessage(XDrillVersion.colorize(config.getPrefix() + message));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> options = new ArrayList<>();
        if (args.length == 1) {
            options.addAll(Arrays.asList("mode", "toggle", "give", "lang"));
        } else if (args.length == 2 && args[0].equalsIgnoreCase("give")) {
            for (int level = 1; level <= plugin.getConfigManager().getMaxLevel(); level++) {
                options.add(String.valueOf(level));
            }
        } else if (args.length == 2 && args[0].equalsIgnoreCase("lang")) {
            options.addAll(Arrays.asList("de", "en"));
        }

        // Only the last argument filters. The options are already lower case, so lowering what was
        // typed makes the match case-insensitive: /drill g offers give, and /drill lang E offers
        // en.
        String typed = args.length == 0 ? "" : args[args.length - 1].toLowerCase(Locale.ROOT);
        List<String> matches = new ArrayList<>();
        for (String option : options) {
            if (option.startsWith(typed)) matches.add(option);
        }
        return matches;
    }
}
