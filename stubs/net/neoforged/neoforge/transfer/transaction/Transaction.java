// Stand-in for NeoForge's Transaction: what handlers change under it is undone when it closes without a commit.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayDeque;
import java.util.Deque;

public final class Transaction implements AutoCloseable {
    private final Deque<Runnable> undos = new ArrayDeque<>();
    private boolean committed;

    public static Transaction openRoot() {
        return new Transaction();
    }

    /** Registers how to undo a change; undos run last first. */
    public void onRollback(Runnable undo) {
        undos.push(undo);
    }

    public void commit() {
        committed = true;
    }

    @Override
    public void close() {
        if (!committed) {
            undos.forEach(Runnable::run);
        }
    }
}
