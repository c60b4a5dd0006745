// Stand-in for Minecraft's NBT Tag: the stand-in writes tags with Java serialization instead of NBT's binary format.
package net.minecraft.nbt;

import java.io.Serializable;

public interface Tag extends Serializable {
}
