// Stand-in for Minecraft's ServerPlayer: a player on the server; what is sent to it is printed.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final ServerLevel level;

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
        this.level = level;
    }

    /** sendSystemMessage */
    public void m_213846_(Component message) {
        level.getServer().print("[" + m_7755_().getString() + "] " + message.getString());
    }

    /** serverLevel */
    public ServerLevel m_284548_() {
        return level;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(level.getServer(), this);
    }
}
