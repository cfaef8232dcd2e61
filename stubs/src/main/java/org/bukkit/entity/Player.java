// Stand-in for org.bukkit.entity.Player.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends Entity, CommandSender {

    boolean isOnline();

    GameMode getGameMode();

    PlayerInventory getInventory();

    Location getEyeLocation();

    void playSound(Location location, Sound sound, float volume, float pitch);
}
