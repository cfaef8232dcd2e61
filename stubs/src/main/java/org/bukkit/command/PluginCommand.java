// Stand-in for org.bukkit.command.PluginCommand: a plugin.yml command handed to its executor and tab completer.
package org.bukkit.command;

import java.util.List;

public final class PluginCommand extends Command {

    private final String usage;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, String usage) {
        super(name);
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    /** Runs the executor; when it returns false the sender is shown the usage line. */
    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        if (executor.onCommand(sender, this, commandLabel, args)) {
            return true;
        }
        if (usage != null) {
            sender.sendMessage(usage.replace("<command>", commandLabel));
        }
        return false;
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return completer == null ? null : completer.onTabComplete(sender, this, alias, args);
    }
}
