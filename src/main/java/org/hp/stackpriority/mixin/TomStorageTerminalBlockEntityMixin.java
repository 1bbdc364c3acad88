/*
 * Replaces a storage terminal's pushStack with priority insertion whenever the terminal's network
 * exposes a platform item handler. The head injection reads the shadowed network inventory, gets
 * its access for the terminal's level and position, sends the stack through
 * PriorityInsertion.insert, and cancels the original method with the result. If any of these
 * pieces is null, it returns without setting a value, so the original pushStack runs as before.
 */
package org.hp.stackpriority.mixin;

import com.tom.storagemod.block.entity.StorageTerminalBlockEntity;
import com.tom.storagemod.inventory.IInventoryAccess;
import com.tom.storagemod.inventory.NetworkInventory;
import com.tom.storagemod.inventory.StoredItemStack;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;

import org.hp.stackpriority.insertion.PriorityInsertion;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = StorageTerminalBlockEntity.class, remap = false)
public abstract class TomStorageTerminalBlockEntityMixin {
    @Shadow
    private NetworkInventory itemCache;

    @Inject(method = "pushStack(Lcom/tom/storagemod/inventory/StoredItemStack;)Lcom/tom/storagemod/inventory/StoredItemStack;", at = @At("HEAD"), cancellable = true)
    private void stackPriority$insertByPriority(StoredItemStack input, CallbackInfoReturnable<StoredItemStack> cir) {
        if (input == null || itemCache == null) {
            return;
        }

        // The mixin class is not a subtype of the terminal at compile time, so the cast goes
        // through Object.
        StorageTerminalBlockEntity terminal = (StorageTerminalBlockEntity) (Object) this;
        Level level = terminal.getLevel();
        if (level == null) {
            return;
        }

        IInventoryAccess access = itemCache.getAccess(level, terminal.getBlockPos());
        if (access == null) {
            return;
        }

        @SuppressWarnings("unchecked")
        ResourceHandler<ItemResource> handler = (ResourceHandler<ItemResource>) access.getPlatformHandler();
        if (handler == null) {
            return;
        }

        ItemStack remainder = PriorityInsertion.insert(handler, input.getActualStack());
        // Setting a return value cancels the original method. An empty remainder is reported as
        // null, and any leftover is wrapped in a new StoredItemStack.
        cir.setReturnValue(remainder.isEmpty() ? null : new StoredItemStack(remainder));
    }
}
