// Stand-in for the storage mod's terminal, the target of TomStorageTerminalBlockEntityMixin.
package com.tom.storagemod.block.entity;

import com.tom.storagemod.inventory.NetworkInventory;
import com.tom.storagemod.inventory.StoredItemStack;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/**
 * Inserts a pushed stack into the handler taken from its network inventory's access, under one
 * root transaction that is committed even when no slot takes anything.
 */
public class StorageTerminalBlockEntity {
    private final Level level;
    private final BlockPos pos;
    private NetworkInventory itemCache;

    public StorageTerminalBlockEntity(Level level, BlockPos pos, NetworkInventory itemCache) {
        this.level = level;
        this.pos = pos;
        this.itemCache = itemCache;
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    /** The storage mod's own insertion, in slot order; returns what is left, or null when all is stored. */
    @SuppressWarnings("unchecked")
    public StoredItemStack pushStack(StoredItemStack stack) {
        ItemStack input = stack.getActualStack();
        ResourceHandler<ItemResource> handler = (ResourceHandler<ItemResource>) itemCache.getAccess(level, pos).getPlatformHandler();
        ItemResource resource = ItemResource.of(input);
        int left = input.getCount();
        try (Transaction transaction = Transaction.openRoot()) {
            for (int index = 0; index < handler.size() && left > 0; index++) {
                left -= handler.insert(index, resource, left, transaction);
            }
            transaction.commit();
        }
        return left == 0 ? null : new StoredItemStack(input.copyWithCount(left));
    }
}
