// Stand-in for the storage mod's NetworkInventory: the storage that a terminal's network reaches.
package com.tom.storagemod.inventory;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.transfer.ResourceHandler;

public class NetworkInventory {
    private final ResourceHandler<?> storage;

    public NetworkInventory(ResourceHandler<?> storage) {
        this.storage = storage;
    }

    public IInventoryAccess getAccess(Level level, BlockPos pos) {
        return () -> storage;
    }
}
