// Stand-in for org.bukkit.Sound: the sounds the plugin plays, by their modern names.
package org.bukkit;

public enum Sound {
    ITEM_HOE_TILL,
    ENTITY_ITEM_BREAK
}
