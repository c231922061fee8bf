/*
 * Chooses how each row of a history list is drawn. HistoryItem objects get HistoryDataRenderer,
 * and any other object gets HistorySectionTitleRenderer; these two prototypes are the only
 * renderers registered.
 */
package com.jalsaza.qb.ui.history;

import android.app.Activity;

import com.jalsaza.qb.entity.HistoryItem;
import com.pedrogomez.renderers.Renderer;
import com.pedrogomez.renderers.RendererBuilder;

import java.util.ArrayList;
import java.util.List;

public class HistoryRendererBuilder extends RendererBuilder<Object> {

    public HistoryRendererBuilder(Activity activity) {
        List<Renderer<Object>> prototypes = new ArrayList<>();
        prototypes.add(new HistoryDataRenderer(activity));
        prototypes.add(new HistorySectionTitleRenderer());
        setPrototypes(prototypes);
    }

    @Override
    protected Class getPrototypeClass(Object content) {
        // Any object that is not a HistoryItem, including a plain string, is drawn as a section
        // title.
        return content instanceof HistoryItem ?
                HistoryDataRenderer.class : HistorySectionTitleRenderer.class;
    }
}
