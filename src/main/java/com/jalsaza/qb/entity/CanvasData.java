package com.jalsaza.qb.entity;

import java.util.ArrayList;

/**
 * The lines drawn on the graffiti board of one page.
 */
public class CanvasData {
    private ArrayList<CanvasLine> data = new ArrayList<CanvasLine>();

    public ArrayList<CanvasLine> getData() {
        return data;
    }

    public void setData(ArrayList<CanvasLine> data) {
        this.data = data;
    }
}
