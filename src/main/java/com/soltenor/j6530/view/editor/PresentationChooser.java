package com.soltenor.j6530.view.editor;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * To choose a presentation for a domain object by its exact class.
 */
final class PresentationChooser {

    /**
     * Keyed by exact class, so lookup does not fall back to superclasses or interfaces.
     */
    private final Map<Object, Editor> editorRegistry = new HashMap<Object, Editor>();

    void register(Class<?> clazz, Editor presentation) {
        // A second registration for the same class replaces the first and is only logged.
        Object old = editorRegistry.put(clazz, presentation);
        if (old != null) {
            Logger.getLogger(getClass().getName()).warning(
                    "Duplicate editor registered for " + clazz);
        }
    }

    /**
     * Answers the presentation for the given domain object.
     * 
     * @param value
     *            the domain object
     * @return the presentation or null if no presentation is registered for
     *         the domain object's class.
     */
    Editor lookup(Object value) {
        // Throws on a null value.
        Class<?> clazz = value.getClass();
        return editorRegistry.get(clazz);
    }

}
