// Stand-in for Minecraft's ListTag: a list of tags.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    private final List<Tag> tags = new ArrayList<>();

    public boolean add(Tag tag) { return tags.add(tag); }
    public int size() { return tags.size(); }

    /** getCompound(i) */
    public CompoundTag m_128728_(int i) {
        return tags.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** 10 for a list of compounds, as in NBT; 0 otherwise */
    int elementType() {
        return tags.get(0) instanceof CompoundTag ? 10 : 0;
    }
}
