package com.jalsaza.qb.event;

/**
 * Asks the screen named target to finish; source names the screen that sent it.
 */
public class FinishActivityEvent {
    public final String source;
    public final String target;

    public FinishActivityEvent(String source, String target) {
        this.source = source;
        this.target = target;
    }
}
