// Stand-in for NeoForge's IPayloadContext: where a payload handler queues its work.
package net.neoforged.neoforge.network.handling;

public interface IPayloadContext {
    void enqueueWork(Runnable task);
}
