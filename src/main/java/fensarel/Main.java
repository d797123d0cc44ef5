/*
 * Reads the table and connection settings from config.yml when enabled, opens one MySQL
 * connection, creates a five-column TEXT table if it is absent, and only then registers the MySQL
 * listener for joins. getConnection hands that one connection to other code, such as the tests.
 */
package fensarel;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.bukkit.plugin.java.JavaPlugin;

//The plug-in itself: connects to MySQL and hands joins to the MySQL listener
public class Main extends JavaPlugin {

    private Connection connection;
    public String table;
    public String timezone;

    @Override
    public void onEnable() {
        //Settings from config.yml
        table = getConfig().getString("table");
        timezone = getConfig().getString("timezone");
        try {
            connection = DriverManager.getConnection("jdbc:mysql://" + getConfig().getString("host") + ":" + getConfig().getString("port") + "/" + getConfig().getString("database") + "?dontTrackOpenResources=true",
                    getConfig().getString("username"), getConfig().getString("password"));

            //Make sure the table exists
            connection.createStatement().executeUpdate("CREATE TABLE IF NOT EXISTS " + table + " (date TEXT, uuid TEXT, name TEXT, time TEXT, secs TEXT)");
            getLogger().info("[PlayTimeMySQL] Connected to MySQL");

            getServer().getPluginManager().registerEvents(new MySQL(), this);
        } catch (SQLException e) {
            // On failure only the trace is printed: connection stays null and the listener is
            // never registered, so no join reaches it.
            e.printStackTrace();
        }
    }

    public Connection getConnection() {
        return connection;
    }
}
