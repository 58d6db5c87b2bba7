/*
 * Client-side static map from template name to ConfiguredTemplate. addTemplate replaces any entry
 * with the same name and, when f_91080_ is a CreateTeamScreen, also passes the template to that
 * screen so an open screen updates at once.
 */
package com.syderio.client;

import com.syderio.client.gui.CreateTeamScreen;
import com.syderio.team.template.ConfiguredTemplate;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;

public class ClientTemplateCache {
    private static final Map<String, ConfiguredTemplate> CACHE = new HashMap<>();

    public static void addTemplate(String name, ConfiguredTemplate template) {
        CACHE.put(name, template);
        
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof CreateTeamScreen cts) {
            cts.addStructureToCache(name, template);
        }
    }

    public static ConfiguredTemplate get(String name) {
        return CACHE.get(name);
    }

    public static boolean has(String name) {
        return CACHE.containsKey(name);
    }

    public static void clear() {
        CACHE.clear();
    }
}
