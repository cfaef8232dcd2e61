// Stand-in for the server's persistent data container: typed values by key.
package standin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class StandInDataContainer implements PersistentDataContainer {

    private final Map<NamespacedKey, Object> values = new HashMap<>();

    @Override
    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        values.put(key, value);
    }

    @Override
    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
        return type.getComplexType().isInstance(values.get(key));
    }

    @Override
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        // A value stored with another type throws ClassCastException here, where servers throw
        // IllegalArgumentException.
        return type.getComplexType().cast(values.get(key));
    }

    @Override
    public void remove(NamespacedKey key) {
        values.remove(key);
    }

    void copyFrom(StandInDataContainer other) {
        values.putAll(other.values);
    }
}
