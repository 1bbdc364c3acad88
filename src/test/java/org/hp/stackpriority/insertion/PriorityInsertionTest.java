/*
 * Checks PriorityInsertion.insert against a SlotStorage of fixed-capacity slots. fill seeds slots
 * through committed transactions, amounts reads every slot back, and landsIn reports which slot
 * one stone chose. The tests cover how a stack spreads, which slots win, which slots are passed
 * over, a stack that fits nowhere, and null or empty arguments.
 */
package org.hp.stackpriority.insertion;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tom.storagemod.inventory.SlotStorage;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.junit.jupiter.api.Test;

class PriorityInsertionTest {
    /**
     * Separate instances, so the two count as different items despite their equal stack size.
     */
    private static final Item STONE = new Item(64);
    private static final Item DIRT = new Item(64);

    /**
     * Without the commit, closing the transaction rolls the insert back.
     */
    private static void fill(SlotStorage storage, int index, Item item, int amount) {
        try (Transaction transaction = Transaction.openRoot()) {
            storage.insert(index, new ItemResource(item), amount, transaction);
            transaction.commit();
        }
    }

    private static long[] amounts(SlotStorage storage) {
        long[] amounts = new long[storage.size()];
        for (int index = 0; index < amounts.length; index++) {
            amounts[index] = storage.getAmountAsLong(index);
        }
        return amounts;
    }

    /** Pushes one stone into slots of these capacities, each holding that much stone, and tells where it went. */
    private static int landsIn(int[] capacities, int[] stone) {
        SlotStorage storage = new SlotStorage(capacities);
        for (int index = 0; index < stone.length; index++) {
            fill(storage, index, STONE, stone[index]);
        }
        PriorityInsertion.insert(storage, new ItemStack(STONE, 1));
        // Only one stone is pushed, so at most one slot changes. The first index whose amount
        // differs is where it went, and -1 means it went nowhere.
        for (int index = 0; index < stone.length; index++) {
            if (storage.getAmountAsLong(index) != stone[index]) {
                return index;
            }
        }
        return -1;
    }

    @Test
    void pushedStackFillsSlotsByPriorityAndReturnsTheRest() {
        SlotStorage storage = new SlotStorage(16, 64, 32);
        fill(storage, 2, STONE, 5);
        ItemStack input = new ItemStack(STONE, 120);

        ItemStack remainder = PriorityInsertion.insert(storage, input);

        assertArrayEquals(new long[] {16, 64, 32}, amounts(storage));
        // Full slots hold 16 + 64 + 32 = 112. Slot 2 already had 5, so 107 go in and 120 - 107 =
        // 13 come back, with the input stack left at 120.
        assertEquals(13, remainder.getCount());
        assertEquals(120, input.getCount());
    }

    @Test
    void ranksSameItemThenCapacityThenFullerThenLowestIndex() {
        // Slot 1 already holding stone beats the empty, larger slot 0. With both slots empty, the
        // 64 slot wins. With equal capacity, slot 1 holding 5 beats slot 0 holding 2. A full tie
        // goes to index 0.
        assertEquals(1, landsIn(new int[] {64, 16}, new int[] {0, 1}));
        assertEquals(1, landsIn(new int[] {16, 64}, new int[] {0, 0}));
        assertEquals(1, landsIn(new int[] {64, 64}, new int[] {2, 5}));
        assertEquals(0, landsIn(new int[] {32, 32}, new int[] {0, 0}));
    }

    @Test
    void passesOverOtherItemsFullRefusingAndThrowingSlots() {
        // Slot 0 holds dirt, slot 1 is full, slot 2 refuses stone and slot 3 throws when read,
        // though slots 2 and 3 outrank slot 4 by capacity. All 10 stone must still land in slot 4.
        SlotStorage storage = new SlotStorage(64, 64, 64, 128, 32) {
            @Override
            public boolean isValid(int index, ItemResource resource) {
                return index != 2;
            }

            @Override
            public ItemResource getResource(int index) {
                if (index == 3) {
                    throw new IllegalStateException("slot 3 cannot be read");
                }
                return super.getResource(index);
            }
        };
        fill(storage, 0, DIRT, 1);
        fill(storage, 1, STONE, 64);

        ItemStack remainder = PriorityInsertion.insert(storage, new ItemStack(STONE, 10));

        assertTrue(remainder.isEmpty());
        // amounts reads only getAmountAsLong, so slot 3's throwing getResource does not break this
        // check.
        assertArrayEquals(new long[] {1, 64, 0, 0, 10}, amounts(storage));
    }

    @Test
    void wholeStackComesBackWhenNothingFits() {
        SlotStorage storage = new SlotStorage(64, 8);
        fill(storage, 0, DIRT, 1);
        fill(storage, 1, STONE, 8);

        assertEquals(10, PriorityInsertion.insert(storage, new ItemStack(STONE, 10)).getCount());
        assertArrayEquals(new long[] {1, 8}, amounts(storage));
    }

    @Test
    void nullOrEmptyArgumentsComeBackUnchanged() {
        SlotStorage storage = new SlotStorage(64);
        ItemStack stone = new ItemStack(STONE, 3);
        ItemStack empty = new ItemStack(STONE, 0);

        // A null stack gives the shared EMPTY instance, while a null storage or an empty stack
        // gives back the very stack passed in.
        assertSame(ItemStack.EMPTY, PriorityInsertion.insert(storage, null));
        assertSame(stone, PriorityInsertion.insert(null, stone));
        assertSame(empty, PriorityInsertion.insert(storage, empty));
        assertEquals(0, storage.getAmountAsLong(0));
    }
}
