/*
 * Builds an empty map from string names to lists in its constructor and offers nothing else.
 */
package com.lorlezo.puzzlegame.render;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListRegistry {
    private final Map<String, List<?>> results;

    public ListRegistry() {
        results = new HashMap<>();
    }
}
