// Stand-in for Minecraft's EntityModel: the base of an entity's model; written from the mod's calls, not the real game.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
}
