package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Minecraft's EntityArgument (host: Minecraft 1.20.1): a player named by name. */
public class EntityArgument implements ArgumentType<String> {

    /** player. */
    public static EntityArgument m_91466_() { return new EntityArgument(); }

    /** getPlayer: the online player of that name. */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        ServerPlayer p = context.getSource().getServer().m_6846_().getPlayerByName(context.getArgument(name, String.class));
        if (p == null) throw new CommandSyntaxException("No player was found");
        return p;
    }

    @Override
    public String parse(StringReader reader) { return reader.readUnquotedString(); }
}
