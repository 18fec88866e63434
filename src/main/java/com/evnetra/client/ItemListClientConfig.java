/*
 * Builds the client config spec once, in a static initializer. It holds a single enum setting that
 * picks where on screen the HUD overlay is drawn, and it defaults to the top right.
 */
package com.evnetra.client;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Client-side config for the Item List mod.
 */
public class ItemListClientConfig {

    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.EnumValue<HudPosition> HUD_POSITION;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        builder.comment("Item List \u2014 client settings");

        HUD_POSITION = builder
                .comment("Position of the HUD overlay on screen.",
                         "Valid values: TOP_LEFT, TOP_CENTER, TOP_RIGHT,",
                         "             MIDDLE_LEFT, MIDDLE_RIGHT,",
                         "             BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT")
                .defineEnum("hudPosition", HudPosition.TOP_RIGHT);

        // Build must follow every define call, since values defined afterwards would not belong to
        // SPEC.
        SPEC = builder.build();
    }
}
