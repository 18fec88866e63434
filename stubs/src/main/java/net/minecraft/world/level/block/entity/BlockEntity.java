// Stand-in for Minecraft's BlockEntity: data attached to a block.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
