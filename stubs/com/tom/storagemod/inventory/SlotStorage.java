// Stand-in for the storage network's inventories: slots with a capacity each, the handler that the network hands out.
package com.tom.storagemod.inventory;

import java.util.Arrays;

import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/**
 * Keeps a resource, an amount and a capacity for each slot in parallel arrays; insert fills a slot
 * only when it is empty or already holds the same resource, and registers an undo with the
 * transaction.
 */
public class SlotStorage implements ResourceHandler<ItemResource> {
    private final int[] capacities;
    private final int[] amounts;
    private final ItemResource[] resources;

    public SlotStorage(int... capacities) {
        this.capacities = capacities;
        this.amounts = new int[capacities.length];
        this.resources = new ItemResource[capacities.length];
        Arrays.fill(resources, ItemResource.EMPTY);
    }

    @Override
    public int size() {
        return capacities.length;
    }

    @Override
    public ItemResource getResource(int index) {
        return resources[index];
    }

    @Override
    public long getAmountAsLong(int index) {
        return amounts[index];
    }

    @Override
    public long getCapacityAsLong(int index, ItemResource resource) {
        return capacities[index];
    }

    @Override
    public boolean isValid(int index, ItemResource resource) {
        return true;
    }

    @Override
    public int insert(int index, ItemResource resource, int amount, Transaction transaction) {
        ItemResource before = resources[index];
        if (resource.isEmpty() || !isValid(index, resource) || !(before.isEmpty() || before.equals(resource))) {
            return 0;
        }
        int inserted = Math.min(amount, capacities[index] - amounts[index]);
        if (inserted <= 0) {
            return 0;
        }
        resources[index] = resource;
        amounts[index] += inserted;
        transaction.onRollback(() -> {
            resources[index] = before;
            amounts[index] -= inserted;
        });
        return inserted;
    }
}
