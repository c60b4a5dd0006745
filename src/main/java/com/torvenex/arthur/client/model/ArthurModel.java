package com.torvenex.arthur.client.model;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/**
 * Arthur's model, a humanoid on the player's layer.
 */
public class ArthurModel<T extends LivingEntity> extends HumanoidModel<T> {

    public ArthurModel(ModelPart root) {
        super(root);
    }
}
