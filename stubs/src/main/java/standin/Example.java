// Stand-in host's example: loads the built plugin jar as a server does, and one player uses it.
package standin;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Example {

    public static void main(String[] args) throws Exception {
        File[] jars = new File(args.length > 0 ? args[0] : "target").listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars == null || jars.length == 0) {
            throw new IllegalStateException("No plugin jar: build it first (mvn package)");
        }
        StandInServer server = new StandInServer(Files.createTempDirectory("plugins").toFile());
        // Loads only the first jar found, in listFiles order, while a server loads every jar in
        // its plugins folder.
        URLClassLoader loader = new URLClassLoader(new URL[]{jars[0].toURI().toURL()}, Example.class.getClassLoader());
        JavaPlugin plugin = server.load(loader);

        // A stone wall at z = 5; the player stands north of it and looks at it
        StandInWorld world = new StandInWorld();
        for (int x = -2; x <= 2; x++) {
            for (int y = 63; y <= 67; y++) {
                world.getBlockAt(x, y, 5).setType(Material.STONE);
            }
        }
        StandInPlayer player = new StandInPlayer(server, "Alex", new Location(world, 0.5, 64, 3.5, 0, 0));
        player.op = true;

        System.out.println("> /drill give 3");
        server.dispatchCommand(player, "/drill give 3");
        ItemStack book = player.getInventory().getItem(0);

        StandInInventory anvil = new StandInInventory(InventoryType.ANVIL, 3);
        anvil.setItem(0, new ItemStack(Material.DIAMOND_PICKAXE));
        anvil.setItem(1, book);
        PrepareAnvilEvent prepare = new PrepareAnvilEvent(anvil, null);
        server.callEvent(prepare);
        player.getInventory().setItemInMainHand(prepare.getResult());
        System.out.println("Anvil: diamond pickaxe + book = " + ChatColor.stripColor(prepare.getResult().getItemMeta().getLore().get(0)));

        System.out.println("Mining the stone at 0 65 5 from the north");
        // Breaks at once after the click, with none of a server's mining time between them.
        player.dig(world.getBlockAt(0, 65, 5), BlockFace.NORTH, new Location(world, 0.5, 65.5, 5, 0, 0));
        for (int y = 67; y >= 63; y--) {
            StringBuilder row = new StringBuilder("y=" + y + "  ");
            for (int x = -2; x <= 2; x++) {
                Block block = world.getBlockAt(x, y, 5);
                row.append(block.getType() == Material.AIR ? " . " : " # ");
            }
            System.out.println(row);
        }

        server.disable(plugin);
        for (String message : player.messages) {
            System.out.println("Alex was told: " + ChatColor.stripColor(message));
        }
    }
}
