/*
 * Eight anchor points for the item-list HUD, each with a short display label; HudSettings persists
 * the constant name, not the label.
 */
package com.evnetra.client;

public enum HudPosition {
    TOP_LEFT("Top Left"),
    TOP_CENTER("Top Center"),
    TOP_RIGHT("Top Right"),
    MIDDLE_LEFT("Mid Left"),
    MIDDLE_RIGHT("Mid Right"),
    BOTTOM_LEFT("Bot Left"),
    BOTTOM_CENTER("Bot Center"),
    BOTTOM_RIGHT("Bot Right");

    public final String label;

    HudPosition(String label) {
        this.label = label;
    }
}
