/*
 * Keeps a list that callers may remove from while iterating. beginIteration and endIteration must
 * be paired, and removals made between them leave null slots that are packed away once the nesting
 * depth returns to zero.
 */
package com.norvara.browser.downcenter_structure.util;

import java.util.ArrayList;
import java.util.Iterator;

public class DeferredRemovalList<T> {
    private boolean dirty;
    private int iterationDepth;
    private ArrayList<T> items = new ArrayList();

    /**
     * Copies every non-null entry into a new list, so any null added directly is dropped too.
     */
    private void compact() {
        this.dirty = false;
        int count = this.items.size();
        ArrayList<T> repack = new ArrayList(count);
        for (int index = 0; index < count; index++) {
            if (this.items.get(index) != null) {
                repack.add(this.items.get(index));
            }
        }
        this.items = repack;
    }

    public Iterator<T> iterator() {
        return this.items.iterator();
    }

    public void add(T e) {
        this.items.add(e);
    }

    public void beginIteration() {
        this.iterationDepth++;
    }

    /**
     * Only the first equal element is affected; an absent element is ignored.
     */
    public void remove(T e) {
        int i = this.items.indexOf(e);
        if (i != -1) {
            if (this.iterationDepth == 0) {
                this.items.remove(i);
                return;
            }
            // While iterating, only null out the slot; compact() drops it later.
            this.dirty = true;
            this.items.set(i, null);
        }
    }

    public void endIteration() {
        this.iterationDepth--;
        if (this.iterationDepth == 0 && this.dirty) {
            compact();
        }
    }
}
