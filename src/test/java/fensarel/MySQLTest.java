/*
 * Enables one Main against the database in config.yml and fires join events through the plug-in
 * manager, as the server would, then reads today's rows straight from the table. Each test uses
 * fresh random UUIDs, so rows left by other tests or runs don't match its queries.
 */
package fensarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.junit.BeforeClass;
import org.junit.Test;

//Players join through the plug-in manager, as on the server, against the MariaDB of config.yml
public class MySQLTest {

    static Main plugin;

    @BeforeClass
    public static void enable() {
        plugin = new Main();
        plugin.onEnable();
    }

    static UUID join(UUID uuid) {
        plugin.getServer().getPluginManager().callEvent(new PlayerJoinEvent(new Player(uuid, "Alice")));
        return uuid;
    }

    //Today's rows of the player, each as its name and 1 where secs is a number
    static String today(UUID uuid) throws SQLException {
        // Today as a yyyyMMdd string in Sydney time, the same form as the test's own insert
        // (20000101); a row stored under any other date string is not counted.
        SimpleDateFormat date_format = new SimpleDateFormat("yyyyMMdd");
        date_format.setTimeZone(TimeZone.getTimeZone("Australia/Sydney"));
        PreparedStatement statement = plugin.getConnection().prepareStatement("SELECT name, secs REGEXP '^[0-9]+$' FROM " + plugin.table + " WHERE uuid=? AND date=?");
        statement.setString(1, uuid.toString());
        statement.setString(2, date_format.format(new Date()));
        ResultSet results = statement.executeQuery();
        String rows = "";
        while (results.next()) {
            // Each row adds its name and 1 if secs is all digits, else 0: secs "3600" gives
            // "Alice1 ", "Empty" gives "Alice0 ", and two rows give "Alice1 Alice1 ".
            rows += results.getString(1) + results.getInt(2) + " ";
        }
        return rows;
    }

    @Test
    public void newPlayerGetsTodaysRowAndTimeUpdates() throws Exception {
        UUID uuid = join(UUID.randomUUID());
        //Past midnight the timer finds no row for the new date
        UUID later = UUID.randomUUID();
        new MySQL().adjustTime(later, new Player(later, "Alice"));
        Thread.sleep(1000);
        assertEquals("Alice1 ", today(uuid));
        assertEquals("Alice1 ", today(later));
    }

    @Test
    public void playerFromEarlierDayGetsTodaysRow() throws Exception {
        UUID uuid = UUID.randomUUID();
        // The year-2000 row is not counted by today, so the assertion needs exactly one new row
        // for today.
        PreparedStatement insert = plugin.getConnection().prepareStatement("INSERT INTO " + plugin.table + " VALUES ('20000101',?,'Alice','Empty','Empty')");
        insert.setString(1, uuid.toString());
        insert.executeUpdate();
        assertEquals("Alice1 ", today(join(uuid)));
    }

    @Test
    public void returningPlayerKeepsOneRowForToday() throws Exception {
        // The pattern accepts one row in either secs state, while a second row for the same day
        // would give "Alice1 Alice1 " and fail.
        assertTrue(today(join(join(UUID.randomUUID()))).matches("Alice. "));
    }
}
