// Stand-in for Minecraft's EnumProperty: a block state property with a default value.
package net.minecraft.world.level.block.state.properties;

public record EnumProperty<T>(T defaultValue) {

    @Override
    public boolean equals(Object o) { return this == o; }

    @Override
    public int hashCode() { return System.identityHashCode(this); }
}
