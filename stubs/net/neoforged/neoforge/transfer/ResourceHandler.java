// Stand-in for NeoForge's ResourceHandler: indexed slots of resources, inserted into under a transaction.
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.transaction.Transaction;

public interface ResourceHandler<T> {
    int size();

    T getResource(int index);

    long getAmountAsLong(int index);

    long getCapacityAsLong(int index, T resource);

    boolean isValid(int index, T resource);

    /** Returns the amount inserted; the change is undone if the transaction closes without a commit. */
    int insert(int index, T resource, int amount, Transaction transaction);
}
