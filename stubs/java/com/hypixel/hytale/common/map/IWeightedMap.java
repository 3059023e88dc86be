// Stand-in for the Hytale server (stubs/): values with their weights.
package com.hypixel.hytale.common.map;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ObjDoubleConsumer;

public class IWeightedMap<T> {
    private final List<T> values = new ArrayList<>();
    private final List<Double> weights = new ArrayList<>();

    public void add(T value, double weight) {
        values.add(value);
        weights.add(weight);
    }

    public void forEachEntry(ObjDoubleConsumer<T> consumer) {
        for (int i = 0; i < values.size(); i++) {
            consumer.accept(values.get(i), weights.get(i));
        }
    }
}
