// Stand-in for Minecraft's BlockPos: an immutable block position.
package net.minecraft.core;

import com.mojang.serialization.Codec;

import java.util.List;

public final class BlockPos {

    /** Saved as [x, y, z]. */
    public static final Codec<BlockPos> CODEC = Codec.INT.listOf().xmap(
            l -> new BlockPos(l.get(0), l.get(1), l.get(2)),
            p -> List.of(p.x, p.y, p.z));

    private final int x, y, z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }

    public BlockPos relative(Direction direction) {
        return new BlockPos(x + direction.stepX, y + direction.stepY, z + direction.stepZ);
    }

    /** x and z take 26 bits each, y the low 12. */
    public long asLong() {
        return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFF);
    }

    public static BlockPos of(long packed) {
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z;
    }

    @Override
    public int hashCode() { return (x * 31 + y) * 31 + z; }

    /**
     * Prints "x, y, z", whereas Minecraft's BlockPos prints BlockPos{x=…, y=…, z=…}.
     */
    @Override
    public String toString() { return x + ", " + y + ", " + z; }
}
