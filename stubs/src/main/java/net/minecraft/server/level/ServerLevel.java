// Stand-in for Minecraft's ServerLevel: the server's world, with its players, villages and saved data.
package net.minecraft.server.level;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * Minecraft decides villages by section distance to village points of interest, not by a bell's
 * straight-line distance as here.
 */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, DimensionDataStorage dataStorage) {
        super(false);
        this.server = server;
        this.dataStorage = dataStorage;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** players */
    public List<ServerPlayer> m_6907_() {
        return getEntities().stream().filter(e -> e instanceof ServerPlayer && !e.isRemoved()).map(ServerPlayer.class::cast).toList();
    }

    /** isVillage: within 32 blocks of a bell */
    public boolean m_8802_(BlockPos pos) {
        return blocks.entrySet().stream().anyMatch(e -> e.getValue().m_60713_(Blocks.BELL) && e.getKey().m_123331_(pos) <= 32 * 32);
    }

    /** getDataStorage */
    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    @Override
    protected void report(String line) {
        server.print(line);
    }
}
