/*
 * Inserts an item stack into a slotted item handler one slot at a time, each time picking the
 * best-ranked slot for the items still left, and returns what could not be placed. insert runs a
 * bounded loop in which findBestCandidate scans and ranks slots, simulateInsert probes a slot
 * inside a transaction that is never committed, and commitInsert repeats the insert in a
 * transaction it commits only when items went in. Slots that refuse go into a blocked set, which
 * is cleared after every successful insert so that all slots are considered again. Runtime
 * exceptions from the handler are caught and treated as a refusal or a skipped slot.
 */
package org.hp.stackpriority.insertion;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.slf4j.Logger;

public final class PriorityInsertion {
    private static final Logger LOGGER = LogUtils.getLogger();

    private PriorityInsertion() {
    }

    /**
     * Works on a copy of the input, so the caller's stack is not changed here, and returns the
     * leftover as a new stack. A null input gives EMPTY, and a null handler or an empty input
     * returns the input as it is.
     */
    public static ItemStack insert(ResourceHandler<ItemResource> handler, ItemStack input) {
        if (handler == null || input == null || input.isEmpty()) {
            return input == null ? ItemStack.EMPTY : input;
        }

        ItemResource resource = ItemResource.of(input);
        ItemStack remainder = input.copy();
        Set<Integer> blockedSlots = new HashSet<>();
        // Bound the number of passes so slots that keep refusing cannot loop forever
        long attemptLimit = Math.max(1L, (long) handler.size() * 2L);
        // Example: a 9-slot handler allows 18 attempts, and a 0-slot handler still gets 1.
        // Multiplying as long keeps a huge size from overflowing before the value is clamped to
        // int.
        int attempts = (int) Math.min(Integer.MAX_VALUE, attemptLimit);

        for (int attempt = 0; attempt < attempts && !remainder.isEmpty(); attempt++) {
            Candidate candidate = findBestCandidate(handler, resource, remainder, blockedSlots);
            if (candidate == null) {
                break;
            }

            // The simulated amount caps the real insert below, so the handler is never asked for
            // more than it just accepted.
            int simulated = simulateInsert(handler, candidate.index(), resource, remainder.getCount());
            if (simulated <= 0) {
                // Blocking keeps the next search from choosing the same refusing slot, and the
                // failed try still counts toward the attempt limit.
                blockedSlots.add(candidate.index());
                continue;
            }

            int inserted = commitInsert(handler, candidate.index(), resource, Math.min(simulated, remainder.getCount()));
            if (inserted <= 0) {
                blockedSlots.add(candidate.index());
                continue;
            }

            remainder = remainder.copyWithCount(remainder.getCount() - inserted);
            // An insert changes slot contents, so earlier refusals are forgotten. Example: with 64
            // items, a slot that takes 40 leaves a remainder of 24 for the next pass.
            blockedSlots.clear();
        }

        return remainder;
    }

    /**
     * Returns null when the size cannot be read or no slot qualifies. A slot qualifies when it is
     * not blocked and can be read, holds the same item or is empty and accepts the resource, has
     * capacity above its count, and accepts at least one item in a simulated insert of the whole
     * input.
     */
    private static Candidate findBestCandidate(ResourceHandler<ItemResource> handler, ItemResource resource, ItemStack input, Set<Integer> blockedSlots) {
        List<Candidate> candidates = new ArrayList<>();
        int size;
        try {
            size = handler.size();
        } catch (RuntimeException exception) {
            return null;
        }
        for (int index = 0; index < size; index++) {
            if (blockedSlots.contains(index)) {
                continue;
            }

            ItemResource current;
            long count;
            long capacity;
            try {
                current = handler.getResource(index);
                count = Math.max(0L, handler.getAmountAsLong(index));
                capacity = Math.max(0L, handler.getCapacityAsLong(index, resource));
            } catch (RuntimeException exception) {
                continue;
            }
            current = current == null ? ItemResource.EMPTY : current;
            boolean sameItem = !current.isEmpty() && current.matches(input);
            if (!current.isEmpty() && !sameItem) {
                continue;
            }
            if (current.isEmpty() && !isValid(handler, index, resource)) {
                continue;
            }

            // An oversized capacity is only logged, not rejected, so large storage slots stay
            // eligible and rank higher.
            if (capacity > input.getMaxStackSize()) {
                LOGGER.debug(
                        "Detected storage slot capacity above item stack size: handler={}, slot={}, capacity={}, current={}, incoming={}",
                        handler.getClass().getName(),
                        index,
                        capacity,
                        count,
                        input.getCount()
                );
            }

            // Full slots are skipped, which also keeps free positive for every candidate.
            if (capacity <= count) {
                continue;
            }

            int simulated = simulateInsert(handler, index, resource, input.getCount());
            if (simulated <= 0) {
                continue;
            }

            // Example: two empty slots with capacities 64 and 1024 both qualify, and the 1024 slot
            // is chosen because capacity is ranked before index.
            candidates.add(new Candidate(index, sameItem, capacity, count, capacity - count));
        }

        // Prefer slots already holding the item, then larger capacity, fuller slots, more free space, lowest index
        return candidates.stream()
                .min(Comparator.comparing(Candidate::sameItem).reversed()
                        .thenComparing(Comparator.comparingLong(Candidate::capacity).reversed())
                        .thenComparing(Comparator.comparingLong(Candidate::count).reversed())
                        .thenComparing(Comparator.comparingLong(Candidate::free).reversed())
                        .thenComparingInt(Candidate::index))
                .orElse(null);
    }

    private static boolean isValid(ResourceHandler<ItemResource> handler, int index, ItemResource resource) {
        try {
            return handler.isValid(index, resource);
        } catch (RuntimeException exception) {
            return false;
        }
    }

    private static int simulateInsert(ResourceHandler<ItemResource> handler, int index, ItemResource resource, int amount) {
        // The transaction closes without a commit, so the handler rolls the change back and only
        // the accepted amount is learned.
        try (Transaction transaction = Transaction.openRoot()) {
            return handler.insert(index, resource, amount, transaction);
        } catch (RuntimeException exception) {
            return 0;
        }
    }

    private static int commitInsert(ResourceHandler<ItemResource> handler, int index, ItemResource resource, int amount) {
        try (Transaction transaction = Transaction.openRoot()) {
            int inserted = handler.insert(index, resource, amount, transaction);
            // Committing only on a positive result leaves the handler untouched when nothing fits.
            // An exception closes the transaction uncommitted and reports 0.
            if (inserted > 0) {
                transaction.commit();
            }
            return inserted;
        } catch (RuntimeException exception) {
            return 0;
        }
    }

    /**
     * Holds the values read during one scan, so a later change to a slot is not reflected until
     * the next scan.
     */
    private record Candidate(int index, boolean sameItem, long capacity, long count, long free) {
    }
}
