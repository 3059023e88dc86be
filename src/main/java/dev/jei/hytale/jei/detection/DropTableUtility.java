/*
 * Estimates, for an item drop list, the expected amount of each item and the chance of getting at
 * least one, by walking the list's tree of drop containers. calculate seeds processContainer with
 * a multiplier of 1.0, and each container kind scales the multiplier it passes to its children.
 * Single containers merge their drop into a shared map keyed by item id, and the map is then
 * sorted. Private container fields are read through reflection handles built once in the static
 * initializer. A set of droplist ids on the current path stops reference cycles.
 */
package dev.jei.hytale.jei.detection;

import com.hypixel.hytale.common.map.IWeightedMap;
import com.hypixel.hytale.server.core.asset.type.item.config.ItemDrop;
import com.hypixel.hytale.server.core.asset.type.item.config.ItemDropList;
import com.hypixel.hytale.server.core.asset.type.item.config.container.ChoiceItemDropContainer;
import com.hypixel.hytale.server.core.asset.type.item.config.container.DroplistItemDropContainer;
import com.hypixel.hytale.server.core.asset.type.item.config.container.ItemDropContainer;
import com.hypixel.hytale.server.core.asset.type.item.config.container.MultipleItemDropContainer;
import com.hypixel.hytale.server.core.asset.type.item.config.container.SingleItemDropContainer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DropTableUtility {

    /**
     * Reflection handles for private container fields; one stays null if its lookup failed, so
     * later reads throw and the matching container kind contributes nothing.
     */
    private static Field multipleContainersField;
    private static Field multipleMinField;
    private static Field multipleMaxField;
    
    private static Field choiceContainersField;
    private static Field choiceMinField;
    private static Field choiceMaxField;
    
    private static Field droplistIdField;

    static {
        // Each class gets its own try, so a failed lookup in one class does not prevent the
        // handles of the others from being set.
        try {
            multipleContainersField = MultipleItemDropContainer.class.getDeclaredField("containers");
            multipleContainersField.setAccessible(true);
            multipleMinField = MultipleItemDropContainer.class.getDeclaredField("minCount");
            multipleMinField.setAccessible(true);
            multipleMaxField = MultipleItemDropContainer.class.getDeclaredField("maxCount");
            multipleMaxField.setAccessible(true);
        } catch (Exception ignored) {}

        try {
            choiceContainersField = ChoiceItemDropContainer.class.getDeclaredField("containers");
            choiceContainersField.setAccessible(true);
            choiceMinField = ChoiceItemDropContainer.class.getDeclaredField("rollsMin");
            choiceMinField.setAccessible(true);
            choiceMaxField = ChoiceItemDropContainer.class.getDeclaredField("rollsMax");
            choiceMaxField.setAccessible(true);
        } catch (Exception ignored) {}

        try {
            droplistIdField = DroplistItemDropContainer.class.getDeclaredField("droplistId");
            droplistIdField.setAccessible(true);
        } catch (Exception ignored) {}
    }

    /**
     * Calculates the aggregated drop information for an item drop list.
     * Aggregates chances for items present in multiple parts of the list.
     * 
     * @param dropList The drop list to analyze.
     * @return A list of calculated drop information objects, sorted by expected quantity (descending).
     */
    public static List<DropInfo> calculate(ItemDropList dropList) {
        if (dropList == null) {
            return Collections.emptyList();
        }

        Map<String, DropInfo> results = new HashMap<>();
        // A fresh visited set per call keeps cycle tracking local to this calculation, and 1.0
        // means the root is always evaluated once.
        processContainer(dropList.getContainer(), 1.0, results, new HashSet<>());

        List<DropInfo> sortedResults = new ArrayList<>(results.values());
        // Sorts descending by expected quantity; ties keep whatever order the HashMap yielded.
        sortedResults.sort((a, b) -> Double.compare(b.expectedQuantity, a.expectedQuantity));
        return sortedResults;
    }

    private static void processContainer(ItemDropContainer container, double probability, Map<String, DropInfo> results, Set<String> visitedDroplists) {
        // The value here is an expected multiplier and can exceed 1; branches below 1e-7 are
        // pruned as negligible, which also cuts off deep low-weight chains.
        if (container == null || probability < 1e-7) return;

        if (container instanceof SingleItemDropContainer single) {
            ItemDrop drop = single.getDrop();
            mergeDrop(drop, probability, results);
        } else if (container instanceof MultipleItemDropContainer multiple) {
            processMultipleContainer(multiple, probability, results, visitedDroplists);
        } else if (container instanceof ChoiceItemDropContainer choice) {
            processChoiceContainer(choice, probability, results, visitedDroplists);
        } else if (container instanceof DroplistItemDropContainer droplist) {
            processDroplistContainer(droplist, probability, results, visitedDroplists);
        }
    }

    private static void processMultipleContainer(MultipleItemDropContainer container, double probability, Map<String, DropInfo> results, Set<String> visitedDroplists) {
        try {
            int minCount = (int) multipleMinField.get(container);
            int maxCount = (int) multipleMaxField.get(container);
            ItemDropContainer[] containers = (ItemDropContainer[]) multipleContainersField.get(container);

            // Average number of drops, e.g. minCount 1 and maxCount 3 give 2.0.
            double avgDrops = (minCount + maxCount) / 2.0;

            for (ItemDropContainer subContainer : containers) {
                // Weight is read as a percentage clamped to [0, 1]: weight 50 gives 0.5, so with
                // avgDrops 2.0 and multiplier 1.0 the child gets 1.0; weight 150 clamps to 1.0.
                double weight = Math.max(0.0, Math.min(subContainer.getWeight() / 100.0, 1.0));
                processContainer(subContainer, probability * weight * avgDrops, results, visitedDroplists);
            }
        } catch (Exception ignored) {}
    }

    private static void processChoiceContainer(ChoiceItemDropContainer container, double probability, Map<String, DropInfo> results, Set<String> visitedDroplists) {
        try {
            int rollsMin = (int) choiceMinField.get(container);
            int rollsMax = (int) choiceMaxField.get(container);
            Object containersMap = choiceContainersField.get(container);

            double avgRolls = (rollsMin + rollsMax) / 2.0;

            // Held in a one-element array because the lambda below can only capture effectively
            // final locals.
            double[] totalWeight = {0.0};
            if (containersMap instanceof IWeightedMap) {
                IWeightedMap<ItemDropContainer> weightedMap = (IWeightedMap<ItemDropContainer>) containersMap;
                weightedMap.forEachEntry((subContainer, weight) -> {
                    totalWeight[0] += weight;
                });

                // A zero total would make the division below meaningless, so no child is visited
                // in that case.
                if (totalWeight[0] > 0.0) {
                    weightedMap.forEachEntry((subContainer, weight) -> {
                        // Weights are normalised against the total: weights 3 and 1 with avgRolls
                        // 1.5 give children 0.75 × 1.5 = 1.125 and 0.25 × 1.5 = 0.375.
                        double relativeWeight = weight / totalWeight[0];
                        processContainer(subContainer, probability * relativeWeight * avgRolls, results, visitedDroplists);
                    });
                }
            }
        } catch (Exception ignored) {}
    }

    private static void processDroplistContainer(DroplistItemDropContainer container, double probability, Map<String, DropInfo> results, Set<String> visitedDroplists) {
        try {
            String droplistId = (String) droplistIdField.get(container);
            // add returns false when this id is already an ancestor on the current path, which
            // ends a reference cycle there.
            if (visitedDroplists.add(droplistId)) {
                ItemDropList referencedList = ItemDropList.getAssetMap().getAsset(droplistId);
                if (referencedList != null) {
                    processContainer(referencedList.getContainer(), probability, results, visitedDroplists);
                }
                // Removing the id after the visit lets the same list count again from a sibling
                // branch; only ancestors block it.
                visitedDroplists.remove(droplistId);
            }
        } catch (Exception ignored) {}
    }

    private static void mergeDrop(ItemDrop drop, double probability, Map<String, DropInfo> results) {
        if (drop == null) return;

        String itemId = drop.getItemId();
        // Drops of the same item from several branches accumulate in one entry.
        DropInfo info = results.computeIfAbsent(itemId, k -> new DropInfo(itemId));

        int minQty = drop.getQuantityMin();
        int maxQty = drop.getQuantityMax();
        double avgQty = (minQty + maxQty) / 2.0;

        // Adds multiplier times average quantity, e.g. multiplier 1.125 with quantity 1 to 3 adds
        // 2.25.
        info.expectedQuantity += probability * avgQty;

        // Capped because the multiplier may exceed 1 while a probability cannot.
        double cappedProbability = Math.min(probability, 1.0);
        // Treats branches as independent: an existing 0.5 combined with a new 0.5 gives 1 − 0.5 ×
        // 0.5 = 0.75.
        info.chanceAtLeastOne = 1.0 - ((1.0 - info.chanceAtLeastOne) * (1.0 - cappedProbability));

        // The bounds span all merged branches, regardless of how likely each one is.
        info.minPossible = Math.min(info.minPossible, minQty);
        info.maxPossible = Math.max(info.maxPossible, maxQty);
    }

    /**
     * Result data for a single drop.
     */
    public static class DropInfo {
        public final String itemId;
        public double expectedQuantity = 0.0;
        public double chanceAtLeastOne = 0.0;
        /**
         * Starts at Integer.MAX_VALUE so the first merge always replaces it.
         */
        public int minPossible = Integer.MAX_VALUE;
        public int maxPossible = 0;

        public DropInfo(String itemId) {
            this.itemId = itemId;
        }

        /**
         * Formats with one decimal, e.g. 0.755 becomes "75.5%".
         */
        public String getChancePercent() {
            return String.format("%.1f%%", chanceAtLeastOne * 100.0);
        }

        /**
         * Gives a single number such as "2" when the bounds match, otherwise a range such as
         * "1-3".
         */
        public String getQuantityRange() {
            if (minPossible == maxPossible) {
                return String.valueOf(minPossible);
            }
            return minPossible + "-" + maxPossible;
        }

        @Override
        public String toString() {
            return String.format("DropInfo{item=%s, chance=%.1f%%, qty=%s, expected=%.2f}",
                itemId, chanceAtLeastOne * 100.0, getQuantityRange(), expectedQuantity);
        }
    }
}
