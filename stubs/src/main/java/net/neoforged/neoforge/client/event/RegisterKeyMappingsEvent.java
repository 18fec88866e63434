// Stand-in for NeoForge's RegisterKeyMappingsEvent: key mappings registered here take presses.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {

    public void registerCategory(KeyMapping.Category category) {}

    public void register(KeyMapping mapping) { KeyMapping.register(mapping); }
}
