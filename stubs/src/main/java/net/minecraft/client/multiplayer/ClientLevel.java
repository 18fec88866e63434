// Stand-in for Minecraft's ClientLevel: the client's view of the integrated server's world.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {

    public ClientLevel(Level serverLevel) {
        super(serverLevel);
    }
}
