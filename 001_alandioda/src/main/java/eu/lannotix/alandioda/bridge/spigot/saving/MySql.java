/*
 * Static helpers around a JDBC connection to a MySQL database: opening it, checking for and
 * creating tables, reading rows and running statements. openConnection stores its host, port,
 * database and credentials in static fields, and the private GetConnection reuses them to
 * reconnect whenever a helper receives a null or closed connection. Reconnects therefore reach the
 * intended server only after openConnection has succeeded once. Table names, columns and
 * conditions are passed in as SQL text and concatenated as given.
 */
package eu.lannotix.alandioda.bridge.spigot.saving;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class MySql {

    public static enum DataTypes {BIGINT, BIT, BLOB, CHAR, DATE, DATETIME, DECIMAL, DOUBLE, FLOAT, INT, LONG, LONGBLOB, LONGTEXT, MEDIUMBLOB, MEDIUMINT, MEDIUMTEXT, TEXT, TIME, TIMESTAMP, TINYINT, TINYTEXT, VARCHAR, YEAR}


    /**
     * Overwritten by each successful openConnection; GetConnection builds its URL from these
     * fields.
     */
    static String thisHost = "localhost";
    static String thisDatabase = "DatabaseName";
    static String thisUsername = "root";
    static String thisPassword = "123";
    static int thisPort = 3306;



    /**
     * Returns the given connection unchanged when it is open; otherwise loads the driver class and
     * connects. The static fields change only after getConnection succeeds, so a failed attempt
     * keeps the previous target.
     */
    public static Connection openConnection(Connection connection,String host, int port, String database, String username, String password)
            throws SQLException, ClassNotFoundException
    {

        if(connection != null && !connection.isClosed())
        {
            return connection;
        }

        Class.forName("com.mysql.jdbc.Driver");

        // allowMultiQueries lets the server accept several semicolon-separated statements in one
        // call, which ExeCommands relies on.
        connection = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database + "?autoReconnect=true&useSSL=false&allowMultiQueries=true", username, password);

        // remembered so GetConnection can reconnect later
        thisHost = host;
        thisDatabase = database;
        thisUsername = username;
        thisPassword = password;
        thisPort = port;

        return connection;
    }

    /**
     * Same reuse-or-connect logic as openConnection but with the stored settings; errors are
     * printed and the argument is returned as it was, possibly null.
     */
    private static Connection GetConnection(Connection connection)
    {
        try
        {
            if(connection != null && !connection.isClosed())
            {
                return connection;
            }

            Class.forName("com.mysql.jdbc.Driver");

            connection = DriverManager.getConnection("jdbc:mysql://" + thisHost + ":" + thisPort + "/" + thisDatabase + "?autoReconnect=true&useSSL=false&allowMultiQueries=true", thisUsername, thisPassword);

        }catch (SQLException | ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        return connection;
    }

    /**
     * False for a null or empty name, no connection, no metadata or any exception; true when the
     * metadata lookup finds at least one table matching the name pattern.
     */
    public static boolean tableExists(Connection connection,String table)
    {
        connection = GetConnection(connection);

        if(table == null || table.equals(""))
            return false;
        try
        {

            if(connection == null) {
                return false;
            }
            DatabaseMetaData metadata = connection.getMetaData();
            if(metadata == null) {
                return false;
            }
            ResultSet rs = metadata.getTables(null, null, table, null);

            if(rs.next()) {
                rs.close();
                return true;
            }
            rs.close();
            return false;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Appends a PRIMARY KEY clause to the columns text; key UUID yields "..., PRIMARY KEY
     * (UUID))".
     */
    public static void createTable(Connection connection, String table, String columns, String key)
    {
        connection = GetConnection(connection);

        if(tableExists(connection,table) == false)
        {
            Update(connection,"CREATE TABLE " + table + " (" + columns + ",PRIMARY KEY (" + key + "))");
        }
    }

    /**
     * keys is inserted verbatim after WHERE. The list is flat: for each matching row the values of
     * toGetRows in order, so two rows and three names give six entries. Throws SQLException when
     * the table does not exist.
     */
    public static List<Object> getObject(Connection connection,String table, List<String> toGetRows, String keys) throws SQLException
    {
        connection = GetConnection(connection);

        if(tableExists(connection,table))
        {
            String command = "SELECT * FROM " + table + " WHERE " + keys;

            List<Object> output = new ArrayList<Object>();

            try (Statement st = connection.createStatement())
            {
                ResultSet result = st.executeQuery(command+";");

                while (result.next())
                {
                    for(String toGetRow: toGetRows)
                    {
                        Object value = result.getObject(toGetRow);

                        output.add(value);
                    }
                }
                return output;
            }
        }
        throw new SQLException("Table " + table + " can't be read");
    }

    /**
     * Commands are joined with no separator, so each must end with its own semicolon to stay a
     * separate statement.
     */
    public static void ExeCommands(Connection connection,List<String> commands)
    {
        connection = GetConnection(connection);

        String commandsCombined = "";
        for (String cmd: commands)
        {
            commandsCombined += cmd;
        }
        Update(connection,commandsCombined);
    }

    /**
     * Does not reconnect itself, so callers pass a connection already passed through
     * GetConnection; errors are printed and swallowed, leaving the caller unaware whether the
     * statement ran.
     */
    public static void Update(Connection connection, String command)
    {
        if(command == null) {
            return;
        }


        try (Statement st = connection.createStatement()) {
            st.executeUpdate(command);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs a query with a semicolon appended and returns its open ResultSet, or null when command
     * is null or the query fails; the caller must close the result.
     */
    public static ResultSet UpdateWith(Connection connection, String command)
    {
        if(command == null) {
            return null;
        }

        try {
            Statement st = connection.createStatement();
            ResultSet result = st.executeQuery(command+";");
            // the statement closes once the caller has closed the returned result set
            st.closeOnCompletion();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }



}
