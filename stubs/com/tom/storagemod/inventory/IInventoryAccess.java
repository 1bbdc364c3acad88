// Stand-in for the storage mod's IInventoryAccess: access to a network's storage.
package com.tom.storagemod.inventory;

import net.neoforged.neoforge.transfer.ResourceHandler;

public interface IInventoryAccess {
    ResourceHandler<?> getPlatformHandler();
}
