// Stand-in for NeoForge's ItemResource: the item of a stack, without its count.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record ItemResource(Item item) {
    public static final ItemResource EMPTY = new ItemResource(null);

    public static ItemResource of(ItemStack stack) {
        return stack.isEmpty() ? EMPTY : new ItemResource(stack.getItem());
    }

    public boolean isEmpty() {
        return item == null;
    }

    public boolean matches(ItemStack stack) {
        return !isEmpty() && item == stack.getItem();
    }
}
