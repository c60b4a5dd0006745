package com.torvenex.arthur;

import com.torvenex.arthur.command.ArthurCommand;
import com.torvenex.arthur.config.ArthurConfigScreen;
import com.torvenex.arthur.entity.ArthurEntity;
import com.torvenex.arthur.init.ModEntities;
import com.torvenex.arthur.init.ModItems;
import com.torvenex.arthur.sounds.ModSounds;
import com.mojang.logging.LogUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

@Mod(ArthurMod.MOD_ID)
public class ArthurMod {
    public static final String MOD_ID = "arthur";
    public static final Logger LOGGER = LogUtils.getLogger();

    public ArthurMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        ModEntities.register(modBus);
        ModItems.register(modBus);
        ModSounds.register(modBus);

        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, com.torvenex.arthur.config.ModConfig.SPEC, "arthur-common.toml");

        modBus.addListener(this::commonSetup);
        MinecraftForge.EVENT_BUS.register(this);

        if (FMLEnvironment.dist == Dist.CLIENT) {
            modBus.addListener(this::clientSetup);
            ModLoadingContext.get().registerExtensionPoint(
                ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory((mc, parent) -> new ArthurConfigScreen(parent))
            );
        }
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        LOGGER.info("Arthur Mod loaded - Credits: Example Studio");
    }

    private void clientSetup(FMLClientSetupEvent event) {
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        ArthurCommand.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ServerLevel level = player.m_284548_();

        // Only trigger shortly after the world was created
        if (level.m_46467_() > 100L) return;

        String key = "arthur_spawned_" + level.m_46472_().m_135782_().toString();
        if (player.getPersistentData().m_128471_(key)) return;

        player.getPersistentData().m_128379_(key, true);

        // Find valid spawn position near player
        BlockPos spawnPos = findSpawnPos(level, player.m_20183_(), 20);
        if (spawnPos == null) {
            spawnPos = player.m_20183_().m_7918_(10, 0, 10);
        }

        // Find ground
        for (int y = level.m_141928_(); y > level.m_141937_(); y--) {
            BlockPos check = new BlockPos(spawnPos.m_123341_(), y, spawnPos.m_123343_());
            BlockState state = level.m_8055_(check);
            if (state.m_280296_() && level.m_8055_(check.m_7494_()).m_60795_()) {
                spawnPos = check.m_7494_();
                break;
            }
        }

        ArthurEntity arthur = ModEntities.ARTHUR.get().m_20615_(level);
        if (arthur != null) {
            arthur.m_6034_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5);
            level.m_7967_(arthur);
            LOGGER.info("Arthur spawned at {} for player {}", spawnPos, player.m_7755_().getString());
        }
    }

    private BlockPos findSpawnPos(ServerLevel level, BlockPos origin, int radius) {
        for (int i = 0; i < 30; i++) {
            int x = origin.m_123341_() + (int)(Math.random() * radius * 2) - radius;
            int z = origin.m_123343_() + (int)(Math.random() * radius * 2) - radius;
            for (int y = level.m_141928_(); y > level.m_141937_(); y--) {
                BlockPos check = new BlockPos(x, y, z);
                BlockState state = level.m_8055_(check);
                if (state.m_280296_() && level.m_8055_(check.m_7494_()).m_60795_()
                    && level.m_8055_(check.m_6630_(2)).m_60795_()) {
                    return check.m_7494_();
                }
            }
        }
        return null;
    }
}
