/*
 * Starts the device manager from properties that describe two arrays, adds one array by its two
 * controller addresses when the manager holds none, and prints the online summary. It then lists
 * the arrays through SQL on an in-memory Derby database. The class is its own database factory:
 * getConnection gives the connection, and validateDb is called on a new instance before the query
 * runs. StorageDeviceManager.init must come before getInstance, and deinit runs in the outer
 * finally so the manager is shut down even when the add or the query throws.
 */
import com.dalritra.devicemgt.StorageDevice;
import com.dalritra.devicemgt.StorageDeviceManager;
import com.dalritra.devicemgt.db.AbstractDatabaseFactory;
import com.dalritra.devicemgt.model.ArrayMetaData;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The host's part: starts the device manager on two arrays of the stand-in platform, adds one by
 * its two controller addresses, and reads the arrays back through SQL on an in-memory Derby
 * database. Run it after the build with
 * java -cp "target/classes:target/dependency/*" example/DeviceManagerExample.java
 */
public class DeviceManagerExample extends AbstractDatabaseFactory {

    public DeviceManagerExample(Logger logger) {
        super(logger);
    }

    @Override
    public Connection getConnection() throws SQLException {
        // Each call opens a new connection to the same named in-memory database; create=true makes
        // Derby create it on the first connect, and it lasts only as long as the JVM.
        return DriverManager.getConnection("jdbc:derby:memory:devicemgt;create=true");
    }

    public static void main(String[] args) throws Exception {
        Logger logger = Logger.getLogger("example");
        logger.setLevel(Level.WARNING);
        Properties props = new Properties();
        File dataDir = new File("target/example-data");
        // mkdirs returns false when the directory already exists, and that result is ignored, so a
        // second run reuses the same directory.
        dataDir.mkdirs();
        props.setProperty(StorageDeviceManager.PROP_ARRAYDATA_DIRNAME, dataDir.getAbsolutePath());
        // Two simulated arrays: test.array.<address>=<wwn>,<name>,<controller>
        props.setProperty("test.array.127.0.0.11", "600A0B800011AA00000000005A5B5C01,ArrayOne,1");
        // This entry shares its WWN and name with the one above and differs only in controller, so
        // the two lines describe two controllers of ArrayOne; the next line is a second array.
        props.setProperty("test.array.127.0.0.12", "600A0B800011AA00000000005A5B5C01,ArrayOne,2");
        props.setProperty("test.array.127.0.0.21", "600A0B800022BB00000000005A5B5C02,ArrayTwo,1");
        StorageDeviceManager.init(props, logger);
        StorageDeviceManager manager = StorageDeviceManager.getInstance();
        try {
            // The add happens only when the manager holds no arrays, so a manager that already has
            // arrays is not given this one again.
            if (manager.getArrayCount() == 0) {
                ArrayMetaData info = new ArrayMetaData();
                // Both addresses are the two controller entries of ArrayOne set in the properties
                // above.
                info.getUrls().add("127.0.0.11");
                info.getUrls().add("127.0.0.12");
                info.setValidateUrlsOnAdd(true);
                StorageDevice device = manager.addDevice(info);
                System.out.println("Added " + device.getName() + " (" + device.getArrayWWN() + ")");
            }
            for (String line : manager.getOnlineSummary()) {
                System.out.println(line);
            }

            DeviceManagerExample db = new DeviceManagerExample(logger);
            db.validateDb();
            Connection con = db.getConnection();
            try {
                Statement stm = con.createStatement();
                // The columns are read by their position in the select list: 1 is NAME, 2 WWN, 3
                // URLS and 4 ONLINE.
                ResultSet rs = stm.executeQuery("SELECT NAME, WWN, URLS, ONLINE FROM TABLE(ARRAYS()) A");
                while (rs.next()) {
                    System.out.println("SQL: " + rs.getString(1) + " " + rs.getString(2) + " "
                                       + rs.getString(3) + " online=" + rs.getBoolean(4));
                }
                stm.close();
            } finally {
                // Closing in finally releases the connection even when the query or a row read
                // throws.
                con.close();
            }
        } finally {
            StorageDeviceManager.deinit();
        }
    }
}
