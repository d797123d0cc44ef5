//Stand-in for Bukkit's JavaPlugin: only the members this plug-in and the stand-in server call
package org.bukkit.plugin.java;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {

    private static final Map<Class<?>, JavaPlugin> plugins = new HashMap<>();
    private static final Server server = new Server();
    private final FileConfiguration config = new FileConfiguration(getClass().getClassLoader().getResourceAsStream("config.yml"));

    /**
     * Direct construction works here, while Bukkit's constructor throws unless its plug-in class
     * loader loaded the class.
     */
    protected JavaPlugin() {
        plugins.put(getClass(), this);
    }

    public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
        return clazz.cast(plugins.get(clazz));
    }

    public Logger getLogger() {
        return Logger.getLogger(getClass().getName());
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public Server getServer() {
        return server;
    }

    public void onEnable() {
    }
}
