// Stand-in for org.bukkit.persistence.PersistentDataType: only the types the plugin stores.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {

    PersistentDataType<Integer, Integer> INTEGER = () -> Integer.class;
    PersistentDataType<String, String> STRING = () -> String.class;

    Class<C> getComplexType();
}
