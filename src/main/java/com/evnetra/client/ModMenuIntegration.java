/*
 * Gives Mod Menu the configuration button for this mod, which opens the item-list settings screen.
 */
package com.evnetra.client;

import com.evnetra.client.gui.ItemListSettingsScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ModMenuIntegration implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Mod Menu passes the parent screen, so ItemListSettingsScreen needs a constructor taking
        // that Screen.
        return ItemListSettingsScreen::new;
    }
}
