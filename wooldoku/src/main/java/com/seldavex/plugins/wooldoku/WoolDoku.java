/*
 * Plugin entry point that wires the shared pieces together on enable and stops games on disable.
 * onEnable points Config at this instance, checks the config, looks up a Vault economy and turns
 * the Vault setting off when none is found, rebuilds block protection for every saved board, then
 * registers the listener and the /wooldoku executor. onDisable stops every running game, and
 * reload chains the two, with the static restarting flag true from the start of onDisable until
 * the end of onEnable.
 */
package com.seldavex.plugins.wooldoku;

import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.event.HandlerList;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class WoolDoku extends JavaPlugin {

  public WoolDokuListener listener = new WoolDokuListener(this);
  public Logger log = Logger.getLogger("Minecraft");
  public static boolean restarting = false;

  public void onEnable() {
    Config.plugin = this;
    
    Config.checkConfig();
    // Check vault
    if (!checkEconomy()) {
      log.severe(this.getDescription().getName()
              + " - No Vault dependency found, prizes disabled!");
      Config.setConfig("Vault", false);
    }
    
    WoolDokuBoard wdb = new WoolDokuBoard(this);
    wdb.setProtection();
    // Enable Listeners
    getServer().getPluginManager().registerEvents(listener, this);
    // Register commands    
    getCommand("wooldoku").setExecutor(new WoolDokuCommands(this));
    
    log.info("[WoolDoku] Plugin enabled.");
    restarting = false;
  }

  public void onDisable() {
    restarting = true;
    WoolDokuGame wdg = new WoolDokuGame(this);
    wdg.gameStopAll();
    log.info("[WoolDoku] Plugin disabled.");
  }
  
  private boolean checkEconomy() {
    if (this.getServer().getPluginManager().getPlugin("Vault") == null) {
      return false;
    }
    RegisteredServiceProvider<Economy> rsp = this.getServer().getServicesManager()
            .getRegistration(net.milkbowl.vault.economy.Economy.class);
    if (rsp == null) {
      return false;
    }
    // The provider is kept in BoardGame's static field; false comes back when Vault is absent, no
    // Economy service is registered, or the provider is null.
    BoardGame.econ = rsp.getProvider();
    return BoardGame.econ != null;
  }
  
  public void reload() {
    // The config is read again before the restart so onEnable sees the new values. onDisable stops
    // every running game first; the listener is unregistered so that onEnable registers it once.
    this.reloadConfig();
    this.onDisable();
    HandlerList.unregisterAll(this);
    this.onEnable();
  }

}
