// Stand-in for Minecraft's integrated server: a flat world, its players, commands, chat and the tick; it prints
// every message, reply and sound so that a run can be read.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class MinecraftServer {
    /** The flat world: one layer of ground at this height, this far around the spawn point */
    public static final int GROUND_Y = 63;
    public static final int WORLD_RADIUS = 128;
    private final ServerLevel level;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final List<String> output = new ArrayList<>();

    /** Makes the world (reading its saved data from worldDir/data) and builds the commands. */
    public MinecraftServer(Path worldDir) {
        level = new ServerLevel(this, new DimensionDataStorage(worldDir.resolve("data")));
        for (int x = -WORLD_RADIUS; x <= WORLD_RADIUS; x++) {
            for (int z = -WORLD_RADIUS; z <= WORLD_RADIUS; z++) {
                level.m_7731_(new BlockPos(x, GROUND_Y, z), Blocks.GRASS_BLOCK.m_49966_(), 3);
            }
        }
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    public ServerLevel getLevel() {
        return level;
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** A player joins at the spawn point. */
    public ServerPlayer addPlayer(String name) {
        ServerPlayer player = new ServerPlayer(level, name);
        player.m_6034_(0.5, GROUND_Y + 1, 0.5);
        level.m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** One tick: the players' START events, every entity, then their END events. */
    public void tick() {
        level.m_6907_().forEach(p -> MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p)));
        level.tick();
        level.m_6907_().forEach(p -> MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p)));
    }

    /** A console line: "/..." is a command by the player, "stop" stops (false), anything else is the player's chat. */
    public boolean handleLine(ServerPlayer player, String line) {
        if (line.trim().equals("stop")) {
            stop();
            return false;
        }
        if (line.startsWith("/")) runCommand(player.createCommandSourceStack(), line.substring(1));
        else if (!line.isBlank()) chat(player, line);
        return true;
    }

    public int runCommand(CommandSourceStack source, String command) {
        try {
            return dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
            return 0;
        }
    }

    /** The console itself, with no player. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null);
    }

    public void chat(ServerPlayer player, String message) {
        print("<" + player.m_7755_().getString() + "> " + message);
        MinecraftForge.EVENT_BUS.post(new ServerChatEvent(player, Component.m_237113_(message)));
    }

    /** Saves the world's dirty saved data. */
    public void stop() {
        level.m_8895_().save();
    }

    public synchronized void print(String line) {
        System.out.println(line);
        output.add(line);
    }

    /** Everything printed so far. */
    public synchronized List<String> getOutput() {
        return new ArrayList<>(output);
    }
}
