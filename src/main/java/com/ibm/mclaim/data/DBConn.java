/*
 * Wraps one JDBC connection to a DB2 database: call getConnection first, then run SQL through the
 * query or update methods, commit, and finally disconnect. Login values are static, so setLogin
 * affects every instance. Each statement call overwrites the shared sqlStmt field.
 */
package com.ibm.mclaim.data;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DBConn {
	private static final String copyrightNotice = "(c) Copyright Example Corp. 2000, 2001 All Rights Reserved.";

	private static final String driver = "COM.ibm.db2.jdbc.app.DB2Driver";
	private static final String host = "localhost"; 
	private static final String db_name = "mclaim"; 	 

	/**
	 * Static, so shared by all instances; getConnection reads these when it connects.
	 */
	private static String user = "DB_USER" ;
	private static String pwd = "DB_PASSWORD" ;
 
	private Connection sqlConn;
	private Statement sqlStmt;
	private SQLException exception = null;


	/**
	 * Returns false only when both values already match; aUser must be non-null since equals is
	 * called on it.
	 */
	public boolean setLogin(String aUser, String aPassword){
		if (aUser.equals(this.user) && aPassword.equals(this.pwd))
			return false;
		this.user = aUser;
		this.pwd = aPassword;
		return true;
	}

	public String getUser(){
		return this.user;
	}

	public String getPassword(){
		return this.pwd;
	}

	public boolean getConnection(){
		try {
	      try {
		Class.forName(driver); 
	      } catch(ClassNotFoundException e){
 	        e.printStackTrace();
				return false;
	      }
	      //build connection string
	      String urlStr = "jdbc:db2:" + db_name;
	      //make the connection
        sqlConn = DriverManager.getConnection(urlStr,user,pwd);
				// Cleared so getConnectExcption reflects only the latest attempt.
				this.exception = null;
        return true;
			} catch(SQLException e){
        e.printStackTrace();
				this.exception = e;
				return false;
			}
	}

	public SQLException getConnectExcption(){
		return this.exception;
	}
	
	/**
	 * Returns null on any SQLException instead of throwing; getConnection must have succeeded
	 * first, as sqlConn is null until then.
	 */
	public ResultSet executeQuery(String strSQL){
		ResultSet rs;
		try {
      try {
        sqlStmt = sqlConn.createStatement(
						ResultSet.TYPE_SCROLL_SENSITIVE, 
						ResultSet.CONCUR_UPDATABLE);
      } catch(SQLException e){
        e.printStackTrace();
        return null;
      }
      
      rs = sqlStmt.executeQuery(strSQL);
      return rs;
    } catch(SQLException e){
    	e.printStackTrace();
    	return null;
    }
	}

	/**
	 * Unlike executeQuery, errors propagate to the caller.
	 */
	public ResultSet executeQuery2(String strSQL) throws SQLException {
		ResultSet rs;
			sqlStmt = sqlConn.createStatement(
							ResultSet.TYPE_SCROLL_INSENSITIVE,
							ResultSet.CONCUR_READ_ONLY);

			rs = sqlStmt.executeQuery(strSQL);
			return rs;
	}

	public ResultSet executeQuery3(String strSQL) throws SQLException {
		ResultSet rs;
		sqlStmt = sqlConn.createStatement();
		rs = sqlStmt.executeQuery(strSQL);
		return rs;
	}

  public int executeUpdate(String strSQL){
		int lCnt = 0;
		try {
			try {
        sqlStmt = sqlConn.createStatement(
						ResultSet.TYPE_SCROLL_SENSITIVE, 
						ResultSet.CONCUR_UPDATABLE);
      } catch(SQLException e){
        e.printStackTrace();
        return 0;
      }
			
		  // Failures also return 0, so callers cannot tell a failure from zero affected rows.
		  lCnt = sqlStmt.executeUpdate(strSQL);
      return lCnt;
    } catch(SQLException e){
  		e.printStackTrace();
  		return 0;
    }
	}  

	/**
	 * Closes only the most recent statement, then the connection; a failure closing one does not
	 * stop the other.
	 */
	public void disconnect() {
      try{
        if (sqlStmt != null) sqlStmt.close();
      } catch(SQLException e){
      e.printStackTrace();
      }
      
      try{
        if (sqlConn != null) sqlConn.close();
      } catch(SQLException e){
      e.printStackTrace();
      }
	}

	public void commit(){
		try {
			if (sqlConn!=null) sqlConn.commit();
		} catch(SQLException e) {
			e.printStackTrace();
		}
	}	
}
