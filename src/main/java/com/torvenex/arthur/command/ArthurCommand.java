/*
 * Registers an /arthur command tree with two branches: test plays one of the mod's sounds, chosen
 * by name, at the caller's position, and summon spawns an ArthurEntity where the caller stands. A
 * static name-to-sound map is filled once when the class loads, and it drives both the tab
 * suggestions and the lookup in testSound. Adding a sound therefore means adding one more put in
 * the static block. Both branches act only when the command source is a server player.
 */
package com.torvenex.arthur.command;

import com.torvenex.arthur.entity.ArthurEntity;
import com.torvenex.arthur.init.ModEntities;
import com.torvenex.arthur.sounds.ModSounds;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class ArthurCommand {
    
    /**
     * Keys are the lowercase words players type. A HashMap keeps no order, so the suggestions and
     * the Available list come out in hash order rather than the order of the puts below.
     */
    private static final Map<String, SoundEvent> SOUND_MAP = new HashMap<>();
    
    static {
        // Each get() runs once here, when the class first loads, and the map keeps that result
        // from then on.
        SOUND_MAP.put("breathing", ModSounds.BREATHING.get());
        SOUND_MAP.put("footsteps", ModSounds.FOOTSTEPS.get());
        SOUND_MAP.put("door_knock", ModSounds.DOOR_KNOCK.get());
        SOUND_MAP.put("glass_break", ModSounds.GLASS_BREAK.get());
        SOUND_MAP.put("window_tap", ModSounds.WINDOW_TAP.get());
        SOUND_MAP.put("whisper", ModSounds.WHISPER.get());
        SOUND_MAP.put("chase_scream", ModSounds.CHASE_SCREAM.get());
        SOUND_MAP.put("chest_open", ModSounds.CHEST_OPEN.get());
        SOUND_MAP.put("fence_gate", ModSounds.FENCE_GATE.get());
        SOUND_MAP.put("trapdoor", ModSounds.TRAPDOOR.get());
        SOUND_MAP.put("distant_scream", ModSounds.DISTANT_SCREAM.get());
        SOUND_MAP.put("static", ModSounds.STATIC.get());
        SOUND_MAP.put("wood_creak", ModSounds.WOOD_CREAK.get());
        SOUND_MAP.put("wind", ModSounds.WIND.get());
    }
    
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The sound argument uses word(), which takes a single unquoted token, so every key uses
        // underscores instead of spaces.
        dispatcher.register(
            Commands.m_82127_("arthur")
                .then(Commands.m_82127_("test")
                    .then(Commands.m_82129_("sound", StringArgumentType.word())
                        .suggests((context, builder) -> {
                            for (String sound : SOUND_MAP.keySet()) {
                                builder.suggest(sound);
                            }
                            return builder.buildFuture();
                        })
                        .executes(ArthurCommand::testSound)
                    )
                )
                .then(Commands.m_82127_("summon")
                    .executes(ctx -> {
                        CommandSourceStack source = ctx.getSource();
                        // A source that is not a player, such as the console, skips the spawn, and
                        // the command still returns 1.
                        if (source.m_81373_() instanceof ServerPlayer player) {
                            ServerLevel level = (ServerLevel) player.m_9236_();
                            
                            ArthurEntity arthur = ModEntities.ARTHUR.get().m_20615_(level);
                            if (arthur != null) {
                                // The position is copied from the player before the entity is
                                // added, so Arthur appears exactly where the caller stands.
                                arthur.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
                                level.m_7967_(arthur);
                                source.m_288197_(() -> Component.m_237113_("Summoned Arthur"), true);
                            }
                        }
                        return 1;
                    })
                )
        );
    }
    
    private static int testSound(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        // Lowercasing lets Wind or WIND match the key wind.
        String soundName = StringArgumentType.getString(context, "sound").toLowerCase();
        
        SoundEvent sound = SOUND_MAP.get(soundName);
        if (sound == null) {
            // Returning 0 marks the command as failed. The reply lists every known key, for
            // example "Unknown sound: foo. Available: wind, static, ...".
            source.m_81352_(Component.m_237113_("Unknown sound: " + soundName + ". Available: " + String.join(", ", SOUND_MAP.keySet())));
            return 0;
        }
        
        if (source.m_81373_() instanceof ServerPlayer player) {
            ServerLevel level = (ServerLevel) player.m_9236_();
            // The sound plays in the AMBIENT category at volume 2.0 and pitch 1.0, from the
            // player's coordinates.
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), sound, SoundSource.AMBIENT, 2.0f, 1.0f);
            source.m_288197_(() -> Component.m_237113_("Playing sound: " + soundName), true);
            return 1;
        }
        
        source.m_81352_(Component.m_237113_("This command must be run by a player"));
        return 0;
    }
}
