// Stand-in for Minecraft's ModelLayers: the layers the mod names; written from the mod's calls, not the real game.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public final class ModelLayers {
    public static final ModelLayerLocation f_171162_ = player("main");
    public static final ModelLayerLocation f_171164_ = player("inner_armor");
    public static final ModelLayerLocation f_171165_ = player("outer_armor");

    private ModelLayers() {
    }

    private static ModelLayerLocation player(String layer) {
        return new ModelLayerLocation(new ResourceLocation("minecraft", "player"), layer);
    }
}
