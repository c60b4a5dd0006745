// Stand-in for Minecraft's TagKey: a named tag; the stand-in lists its members itself instead of loading them from data.
package net.minecraft.tags;

import java.util.Set;

public class TagKey<T> {
    private final String name;
    private final Set<T> members;

    public TagKey(String name, Set<T> members) {
        this.name = name;
        this.members = members;
    }

    public boolean contains(T value) {
        return members.contains(value);
    }

    @Override
    public String toString() {
        return "#" + name;
    }
}
