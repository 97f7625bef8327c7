package com.welneria.framework.naming;

import java.util.List;

/**
 * Keeps names unique in a list of items.
 */
public class UniqueNames {

    /**
     * If another item of the list has the same name, the item is renamed to "name (2)", "name (3)" and so
     * on, taking the first number that is free.
     */
    public static void makeUnique(Nameable item, List<? extends Nameable> items) {
        String baseName = item.getName();
        String name = baseName;
        // Counts up from 2 until a name is free: with "X" and "X (2)" taken, "X" becomes "X (3)".
        // It ends because the list is finite.
        for (int number = 2; isTaken(name, item, items); number++) {
            name = baseName + " (" + number + ")";
        }
        item.setName(name);
    }

    private static boolean isTaken(String name, Nameable item, List<? extends Nameable> items) {
        for (Nameable other : items) {
            // Compared by identity, so the item's own entry in the list does not count.
            if (other != item && other.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
