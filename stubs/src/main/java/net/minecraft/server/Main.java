// Stand-in for Minecraft's singleplayer start: loads the mods as the client, starts the integrated server's flat
// world, logs in a player named "Player" at game time 0, then runs 20 ticks a second and reads console lines.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/**
 * Command-line arguments are ignored here, while Minecraft's server Main parses them as options;
 * console lines act as the one player's, not as the server's own commands.
 */
public class Main {
    public static void main(String[] args) throws Exception {
        ModLoader.load(Dist.CLIENT, Path.of(""));
        MinecraftServer server = new MinecraftServer(Path.of("world"));
        Minecraft.m_91087_().f_91073_ = new ClientLevel();
        ServerPlayer player = server.addPlayer("Player");
        System.out.println("Server started: type /arthur ..., a chat line, or stop");

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException ignored) {
            }
            lines.add("stop");
        }, "Console");
        console.setDaemon(true);
        console.start();

        for (long next = System.nanoTime(); ; next += 50_000_000L) {
            for (String line; (line = lines.poll()) != null; ) {
                if (!server.handleLine(player, line)) System.exit(0);
            }
            server.tick();
            long wait = (next + 50_000_000L - System.nanoTime()) / 1_000_000L;
            if (wait > 0) Thread.sleep(wait);
        }
    }
}
