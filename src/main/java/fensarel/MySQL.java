/*
 * Keeps one database row per player per day, keyed by uuid and an eight-digit year-month-day date
 * string, holding the name, playtime text and playtime seconds. On join, createPlayer uses
 * playerExists to decide whether a row is needed, and adjustTime then starts a per-player timer
 * that rewrites today's time and secs columns every minute. All methods share the plugin's
 * connection and table name, and they set the JVM-wide default time zone before building the date
 * key. createPlayer runs before adjustTime so that the first timed update usually finds a row.
 */
package fensarel;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import me.codedred.playtimes.api.TimelessPlayer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

//This class handles the majority of the MySQL stuff
public class MySQL implements Listener {

    /**
     * Supplies the connection, the table name and the configured zone ID used by the queries
     * below.
     */
    Main plugin = Main.getPlugin(Main.class);

    //When player joins, make sure they have a record and update it every minute
    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // Runs first so the row exists before the timer's immediate first update, which otherwise
        // would update zero rows and fall back to createPlayer.
        this.createPlayer(player.getUniqueId(), player);
        this.adjustTime(player.getUniqueId(), player);
    }

    //Check whether the player exists, adding today's record if only an older one exists
    public boolean playerExists(UUID uuid, Player player) {
        try {
            // Matches any row for this uuid whatever its date, so it only tells whether the player
            // was ever recorded.
            PreparedStatement statement = plugin.getConnection().prepareStatement("SELECT * FROM " + plugin.table + " WHERE uuid=?");
            statement.setString(1, uuid.toString());

            ResultSet results = statement.executeQuery();
            if (results.next()) {
                //while they exist, check by uuid and the current date.
                //If their uuid exists AND have a record for the current date, do nothing
                //if their uuid exists BUT do NOT have a record for the current date, add those values to the database
                //Timezone Sync
                TimeZone.setDefault(TimeZone.getTimeZone(plugin.timezone));

                //get current date and time
                SimpleDateFormat date_format = new SimpleDateFormat("yyyyMMdd");
                Date date = new Date();
                String current_date_time = date_format.format(date);

                // A row for today means nothing needs writing and the method reports true.
                PreparedStatement statement1 = plugin.getConnection().prepareStatement("SELECT * FROM " + plugin.table + " WHERE uuid=? AND date=?");
                statement1.setString(1, uuid.toString());
                statement1.setString(2, current_date_time);

                ResultSet results1 = statement1.executeQuery();
                if(results1.next()) {
                    plugin.getLogger().info("[PlayTimeMySQL] Player Found: " + uuid);
                    return true;
                } else {
                    // Today's new row is seeded with the player's current playtime text and
                    // seconds, so it starts from their running total rather than from
                    // placeholders.
                    TimelessPlayer gamer = new TimelessPlayer(uuid);
                    PreparedStatement insert = plugin.getConnection().prepareStatement("INSERT INTO " + plugin.table + " (date, uuid, name, time, secs) VALUES (?,?,?,?,?)");
                    insert.setString(1, current_date_time);
                    insert.setString(2, uuid.toString());
                    insert.setString(3, player.getName());
                    insert.setString(4, gamer.getPlayTime());
                    insert.setString(5, String.valueOf(gamer.getSecs()));
                    insert.executeUpdate();
                    plugin.getLogger().info("[PlayTimeMySQL] Player Found: " + uuid + ". Their database playtime values had to be altered as their last saved playtime was before today.");
                    return true;
                }
            } else {
                // Falls through to return false, which makes createPlayer insert the first row.
                plugin.getLogger().info("[PlayTimeMySQL] Player Not Found (" + uuid + "), adding to database..");
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Also reached when an SQLException is caught, so a failed lookup makes createPlayer
        // attempt an insert.
        return false;
    }

    //Insert a new player record if they don't exist yet
    public void createPlayer(UUID uuid, Player player) {
        try {
            PreparedStatement statement = plugin.getConnection().prepareStatement("SELECT * FROM " + plugin.table + " WHERE uuid=?");
            statement.setString(1, uuid.toString());

            ResultSet results = statement.executeQuery();
            results.next();

            System.out.print(1);

            //The check
            if (!playerExists(uuid, player)) {

                //Timezone Sync
                TimeZone.setDefault(TimeZone.getTimeZone("Australia/Sydney"));

                //get current date and time
                SimpleDateFormat date_format = new SimpleDateFormat("yyyyMMdd");
                Date date = new Date();
                String current_date_time = date_format.format(date);

                // Reached only when playerExists found no row at all; time and secs are stored as
                // the text "Empty" until the timer's next update overwrites them.
                PreparedStatement insert = plugin.getConnection().prepareStatement("INSERT INTO " + plugin.table + " (date, uuid, name, time, secs) VALUES (?,?,?,?,?)");
                insert.setString(1, current_date_time);
                insert.setString(2, uuid.toString());
                insert.setString(3, player.getName());
                insert.setString(4, "Empty");
                insert.setString(5, "Empty");

                insert.executeUpdate();

                plugin.getLogger().info("[PlayTimeMySQL] Player Inserted into database: " + uuid);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //Adjust time on MySQL.
    public void adjustTime(UUID uuid, Player player) {
        //Update every minute
        Timer timer = new Timer();
        // Delay 0 and period 60000 ms mean a first run at once and then one every minute on the
        // Timer's own background thread; each call creates a new Timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    TimelessPlayer gamer = new TimelessPlayer(uuid);

                    TimeZone.setDefault(TimeZone.getTimeZone("Australia/Sydney"));

                    //get current date and time
                    SimpleDateFormat date_format = new SimpleDateFormat("yyyyMMdd");
                    Date date = new Date();
                    // Recomputed on every run, so once midnight passes in the set zone, updates
                    // target a new date key that has no row yet.
                    String current_date_time = date_format.format(date);

                    //update sql database
                    PreparedStatement statement = plugin.getConnection().prepareStatement("UPDATE " + plugin.table + " SET time=? WHERE uuid=? AND date=?");
                    statement.setString(1, gamer.getPlayTime());
                    statement.setString(2, uuid.toString());
                    statement.setString(3, current_date_time);
                    // Zero rows updated means no row for today; createPlayer then goes through
                    // playerExists, which inserts today's row with current values, and the secs
                    // update below hits that new row.
                    if (statement.executeUpdate() == 0) createPlayer(uuid, player);

                    //update PlayTime seconds
                    PreparedStatement statement1 = plugin.getConnection().prepareStatement("UPDATE " + plugin.table + " SET secs=? WHERE uuid=? AND date=?");
                    // Seconds are stored as a decimal string, for example 3600 becomes "3600".
                    statement1.setString(1, String.valueOf(gamer.getSecs()));
                    statement1.setString(2, uuid.toString());
                    statement1.setString(3, current_date_time);
                    statement1.executeUpdate();

                    plugin.getLogger().info("[PlayTimeMySQL] Player Time Updated: " + uuid);


                } catch (SQLException e) {
                    // Errors are only printed; the timer keeps its schedule and retries on the
                    // next minute.
                    e.printStackTrace();
                }
            }
        }, 0, 60000);

    }
}
