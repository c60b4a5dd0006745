/*
 * Reacts to server chat by updating each ArthurEntity that the level query around the speaker
 * returns. Each one with both memory and AI set records the speaker's position. It then turns
 * hostile if the lowercased message contains "arthur", or, when the speaker is under 64 blocks
 * away, gains a little aggression and investigates the spot.
 */
package com.torvenex.arthur.events;

import com.torvenex.arthur.ai.ArthurAI;
import com.torvenex.arthur.config.ModConfig;
import com.torvenex.arthur.entity.ArthurEntity;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "arthur")
public class ArthurChatSpyEvent {

    @SubscribeEvent
    public static void onPlayerChat(ServerChatEvent event) {
        if (event.getPlayer() == null) return;
        ServerLevel level = (ServerLevel) event.getPlayer().m_9236_();
        // Lowercasing makes the name check case-insensitive, and contains() also matches the name
        // inside longer words.
        String message = event.getMessage().getString().toLowerCase();

        List<ArthurEntity> activeArthurs = level.m_45976_(ArthurEntity.class,
                event.getPlayer().m_20191_().m_82400_(256.0));

        for (ArthurEntity arthur : activeArthurs) {
            if (arthur.memory == null || arthur.arthurAI == null) continue;

            // Check distance to player talking
            double dist = arthur.m_20270_(event.getPlayer());

            // Remember location
            arthur.memory.rememberPlace("chat_locations", event.getPlayer().m_20183_());

            // Type "arthur"
            if (message.contains("arthur")) {
                // This runs once per entity, so with two entities found the player gets the
                // whisper twice and each entity gains 15 aggression.
                arthur.memory.increaseAggression(15);
                arthur.arthurAI.forceState(ArthurAI.AIState.CHASE);
                event.getPlayer().m_213846_(Component.m_237113_("§7[A faint whisper from the darkness...] §fYou said my name..."));
                if (ModConfig.DEBUG_MODE.get()) {
                    event.getPlayer().m_213846_(Component.m_237113_("§7[Arthur Debug] §fArthur enraged by name mention (dist=" + String.format("%.0f", dist) + ")"));
                }
                // Skipping the general branch means a name mention never also adds the +1 below.
                continue;
            }

            // General chat
            if (dist < 64.0) {
                arthur.memory.increaseAggression(1);

                // Investigate the location
                arthur.arthurAI.tryInvestigate(event.getPlayer().m_20183_());

                if (ModConfig.DEBUG_MODE.get()) {
                    event.getPlayer().m_213846_(Component.m_237113_("§7[Arthur Debug] §fArthur investigating chat source (" + String.format("%.0f", dist) + " blocks away)"));
                }
            }
        }
    }
}
