// Stand-in for Minecraft's ItemArgument: an item id, with or without "minecraft:".
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public class ItemArgument implements ArgumentType<ItemInput> {

    public static ItemArgument item(CommandBuildContext buildContext) { return new ItemArgument(); }

    @Override
    public ItemInput parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Item components in brackets after the id are not parsed here, unlike in Minecraft's
        // ItemArgument.
        while (reader.canRead() && "abcdefghijklmnopqrstuvwxyz0123456789_-.:/".indexOf(reader.peek()) >= 0)
            reader.skip();
        String text = reader.getString().substring(start, reader.getCursor());
        Item item = BuiltInRegistries.ITEM.getOptional(Identifier.parse(text)).orElse(null);
        if (text.isEmpty() || item == null) throw new CommandSyntaxException("Unknown item '" + text + "'");
        return new ItemInput(() -> item);
    }

    public static ItemInput getItem(CommandContext<?> context, String name) {
        return context.getArgument(name, ItemInput.class);
    }
}
