/*
 * Checks RandomEngine's weighted picks. With weights 0, 5, 0 only "b" can be drawn, so fifty draws
 * all give it. An empty map gives null, and weights of another length than the keys are refused.
 */
package me.mivador.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;

import org.junit.Test;

public class RandomEngineTest {

    @Test
    public void picksOnlyWeightedKeys() {
        for (int i = 0; i < 50; i++) {
            assertEquals("b", RandomEngine.probabilityArray(new String[] { "a", "b", "c" }, new int[] { 0, 5, 0 }));
        }
        assertNull(RandomEngine.probabilityHashMap(new HashMap<String, Integer>()));
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesWeightsOfAnotherLength() {
        RandomEngine.probabilityArray(new String[] { "a", "b" }, new int[] { 1 });
    }
}
