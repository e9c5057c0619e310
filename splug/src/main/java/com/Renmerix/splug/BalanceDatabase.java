/*
 * Keeps one server's stored balance in the MySQL table `server_list` over JDBC, keyed by the
 * server name, which is lowercased before each query. The constructor opens the single connection
 * that getBalance and setBalance share, and it only prints a failure, so both methods rely on that
 * connection having been opened. getEstimatedEarnings combines the stored balance with two live
 * rates fetched through CoinhiveClient.
 */
package com.Renmerix.splug;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class BalanceDatabase
{
	Connection connection;
	String serverName;
	
	static final String driverClassName = "com.mysql.jdbc.Driver";
	/**
	 * The JDBC URL can be overridden with the system property splug.jdbcUrl, and the built-in
	 * default is used otherwise.
	 */
	static final String jdbcUrl = System.getProperty("splug.jdbcUrl", "jdbc:mysql://sql9.freemysqlhosting.net/DATABASE_ID");
	
	public BalanceDatabase(String serverName)
	{
		this.serverName = serverName;
		
		try
		{
			// register the driver 
			Class.forName(driverClassName);
			
			// The password comes from DatabasePassword.toString, which assembles it from fixed
			// bytes on every call.
			connection = DriverManager.getConnection(jdbcUrl, "DATABASE_ID", new DatabasePassword(this).toString());

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public double getBalance()
	{
		// Lowercasing before every query sends reads and writes to the same row key whatever
		// casing the caller used.
		serverName = serverName.toLowerCase();
		
		double amount = -1;
		
		try
		{
			PreparedStatement s = connection.prepareStatement("SELECT * FROM `server_list` WHERE `Server` = ?");
			s.setString(1, serverName);
			ResultSet rs = s.executeQuery();
			
			if(!rs.next())
			{
				// -1 means the server has no row yet, which is different from a read error.
				return -1;
			}
			
			// Column 3 is the third column in setBalance's insert, `Balance`.
			amount = rs.getDouble(3);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			//Not -1, which would make callers write over the stored balance
			return Double.NaN;
		}
		
		return amount;
	}

	public double getEstimatedEarnings() {
	    // Example: a stored balance of 250 becomes 2.5 before both rates multiply it, and either
	    // rate being NaN makes the whole result NaN.
	    double balance = getBalance() / 100;
	    CoinhiveClient clientPinger = new CoinhiveClient("pinger");
	    double xmrToUsd = clientPinger.getXmrToUsd();
	    double payoutPer1MHashes = clientPinger.getPayoutPer1MHashes();

	    return balance * xmrToUsd * payoutPer1MHashes;
    }
	
	public void setBalance(double balance)
	{
		serverName = serverName.toLowerCase();
		
		PreparedStatement s;
		try
		{
			// The lookup runs first so a server gets an INSERT the first time and an UPDATE after
			// that, which keeps one row per name.
			s = connection.prepareStatement("SELECT * FROM `server_list` WHERE `Server` = ?");
			s.setString(1, serverName);
			
			ResultSet rs = s.executeQuery();
			
			if(!rs.next())
			{
				System.out.println("no data");
				
				PreparedStatement insert = connection.prepareStatement("INSERT INTO `server_list` (`ID`, `Server`, `Balance`) VALUES (NULL, ?, '0')");
				insert.setString(1, serverName);
				insert.executeUpdate();
			}
			else
			{
				rs.beforeFirst();
				PreparedStatement update = connection.prepareStatement("UPDATE `server_list` SET `Balance`= ? WHERE `Server`=?");
				update.setDouble(1, balance);
				update.setString(2, serverName);
				update.executeUpdate();
			}
		}
		catch (SQLException e)
		{
			// Errors are only printed, so the caller gets no signal that the write failed.
			e.printStackTrace();
		}
	}
}
