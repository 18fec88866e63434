// Stand-in for Minecraft's DeltaTracker: frame timing, which the stand-in game does not track.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = new DeltaTracker() {};
}
