/*
 * Draws ArthurEntity as a humanoid mob. The constructor builds an ArthurModel from a baked layer,
 * then adds an armor layer and a held-item layer. Every instance uses one fixed texture.
 */
package com.torvenex.arthur.client;

import com.torvenex.arthur.client.model.ArthurModel;
import com.torvenex.arthur.entity.ArthurEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;

public class ArthurRenderer extends HumanoidMobRenderer<ArthurEntity, ArthurModel<ArthurEntity>> {
    
    private static final ResourceLocation TEXTURE = new ResourceLocation("arthur", "textures/entity/arthur.png");
    
    public ArthurRenderer(EntityRendererProvider.Context context) {
        // The 0.5f is the shadow radius passed to the mob renderer, and the main model is baked
        // from ModelLayers.f_171162_.
        super(context, new ArthurModel<>(context.m_174023_(ModelLayers.f_171162_)), 0.5f);
        // The armor layer gets two separate HumanoidModel instances, baked from two different
        // layers of the same context.
        this.m_115326_(new HumanoidArmorLayer<>(this, 
            new HumanoidModel(context.m_174023_(ModelLayers.f_171164_)),
            new HumanoidModel(context.m_174023_(ModelLayers.f_171165_)),
            context.m_266367_()));
        this.m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
    }
    
    @Override
    public ResourceLocation m_5478_(ArthurEntity entity) {
        // Every entity gets the same texture, so no per-entity state changes how Arthur looks.
        return TEXTURE;
    }
}
