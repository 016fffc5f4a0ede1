/*
 * Stand-in for the host platform's entity type: its name, and the properties its stored rows hold.
 */
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.Set;

import kd.bos.servicehelper.InMemoryStore;

public class DynamicObjectType {

    private final String name;

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The header property names found on the stored rows of this entity. */
    public Set<String> getProperties() {
        return InMemoryStore.propertyNames(name);
    }
}
