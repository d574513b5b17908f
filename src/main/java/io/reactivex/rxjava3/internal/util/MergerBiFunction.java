/*
 * Merges two lists, each already sorted by comparator, into a new list in one linear pass: each
 * step takes the smaller head, and whatever remains of the other list is copied at the end.
 */
package io.reactivex.rxjava3.internal.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import io.reactivex.functions.BiFunction;

/**
 * Merges two sorted List<T> into one sorted List<T>.
 *
 * @param <T> the item type
 */
public final class MergerBiFunction<T> implements BiFunction<List<T>, List<T>, List<T>> {
    final Comparator<? super T> comparator;

    public MergerBiFunction(Comparator<? super T> comparator) {
        this.comparator = comparator;
    }

    @Override
    public List<T> apply(List<T> left, List<T> right) throws Exception {
        int i1 = left.size(), i2 = right.size();
        int i = i1 + i2;
        if (i == 0) {
            return new ArrayList<T>();
        }
        List<T> result = new ArrayList<T>(i);
        Iterator<T> it1 = left.iterator();
        Iterator<T> it2 = right.iterator();

        // null marks an exhausted iterator, so neither list may hold null items.
        T item1 = it1.hasNext() ? it1.next() : null;
        T item2 = it2.hasNext() ? it2.next() : null;

        while (item1 != null && item2 != null) {
            // Only a strictly smaller left item goes first, so on a tie the right item is taken.
            // Example: [1,3] and [2,3] give 1, 2, right 3, left 3.
            if (comparator.compare(item1, item2) < 0) {
                result.add(item1);
                item1 = it1.hasNext() ? it1.next() : null;
            } else {
                result.add(item2);
                item2 = it2.hasNext() ? it2.next() : null;
            }
        }
        if (item1 != null) {
            result.add(item1);
            while (it1.hasNext()) {
                result.add(it1.next());
            }
        } else {
            // item2 is non-null here, since two empty lists returned early.
            result.add(item2);
            while (it2.hasNext()) {
                result.add(it2.next());
            }
        }
        return result;
    }
}
