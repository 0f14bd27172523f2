/*
 * Keeps a reference to the Main plug-in and defines no other members.
 */
package me.wellarex.CaptainsEnchants.Utils;

import me.wellarex.CaptainsEnchants.Main;

public class CombatIntegrations {

    Main pl;

    public CombatIntegrations(Main plugin) {
        this.pl = plugin;
    }
}
