package com.ibm.mclaim.util;

import com.ibm.mclaim.sync.MClaimSyncListener;
import com.ibm.mobileservices.isync.ISyncException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Properties;

/**
 * Log class to handle all kinds of output information by writing messages to a log file.
 */
public class Log
{
	/**
	 * Indexed by the level constants, so the level passed to write must be 0 to 4.
	 */
	private static final String[] levelMsg =
	{ "", "[INFO]", "[WARNING]", "[IMPORTANT]", "[SEVERE]" };

	private static Log log = null;

	public static synchronized Log getInstance()
	{
		if (log == null)
			log = new Log(ApplProps.getDb2eProps());
		return log;
	}

	public static final int SEVERE = 4;

	public static final int IMPORTANT = 3;

	public static final int WARNING = 2;

	public static final int INFO = 1;

	/**
	 * DETAIL equals INFO and DEFAULT equals WARNING. A level names the lowest message level that
	 * is still written.
	 */
	public static final int DETAIL =  1;

	public static final int  DEFAULT = 2; 
	
	
	
	private final String defaultFile = "demolog.txt";
	
	private final String defaultPath = ApplProps.getApplPath();
	/**
	 * Reference to date format object to format time stamp
	 */
	private DateFormat df;

	/**
	 * Reference to property object
	 */
	private Properties props;
	
	/**
	 * Used only until refreshPath reads log.level; a value other than detail or default keeps the
	 * current level.
	 */
	private int level=WARNING;
	
	private String logPathFile;

	/**
	 * Output stream of the log file
	 */
	private PrintStream os;

	private Log(Properties prop)
	{
		props = prop;
		df = DateFormat.getInstance();
		refreshPath();
	}

	/**
	 * initialize log path
	 */
	public void refreshPath()
	{
		// The path property is joined to the file name as it stands, so it must end with a file
		// separator.
		logPathFile = props.getProperty("log.path",defaultPath)+props.getProperty("log.file",defaultFile);
		File dir = new File(props.getProperty("log.path",defaultPath));
		if(!dir.exists())
		{
			// mkdir creates only the last directory of the path.
			dir.mkdir();
		}
		File log = new File(logPathFile);
		if(!log.exists())
		{
			try
			{
				log.createNewFile();
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
			}
		}
		String levelValue = props.getProperty("log.level", "default");
		if(levelValue.equalsIgnoreCase("detail"))
		{
			level = DETAIL;
		}
		else if(levelValue.equalsIgnoreCase("default"))
		{
			level = DEFAULT;
		}
		try
		{
			// Opens in append mode with autoflush, so each println reaches the file. On failure os
			// is null and every write is silently dropped. A stream opened before is closed first.
			close();
			os = new PrintStream(new FileOutputStream(logPathFile,true),true);
		}
		catch (FileNotFoundException fe)
		{
			os = null;
			fe.printStackTrace();
		}
	}

	public void close()
	{
		if(os!=null)
			os.close();
	}

	/**
	 * Writes the message to the output stream this logger use. If aLevel < the level set in the logger then just return.
	 * 
	 * @param aLevel
	 *            is the level the messsage is written at
	 * @param msg
	 *            is the message to write
	 */
	public void write(int aLevel, String msg)
	{
		// Messages below the set level are dropped; the default level 2 drops INFO messages.
		if (aLevel < level)
			return;
		if (os != null)
			os.println(levelMsg[aLevel] + " " + df.format(Calendar.getInstance().getTime()) + ": " + msg);
	}

	/**
	 * Writes an ISyncException to the log file as the message of its event code.
	 * 
	 * @param iex
	 *            - The ISyncException to be written
	 */
	public void write(ISyncException iex)
	{
		this.write(Log.IMPORTANT, "SYNCERROR:\n" + MClaimSyncListener.eventCodetoMsg(iex.getCode()));
	}

	/**
	 * Writes an SQLException to the log file. It will hide most of its components so that the JDBC driver being used is transparent.
	 * 
	 * @param sqlex
	 *            - The SQLException to be written
	 */
	public void write(SQLException sqlex)
	{
		// IMPORTANT, so SQL errors pass the default threshold.
		this.write(Log.IMPORTANT, "SQLERROR: \n" + sqlex.getErrorCode() + ", SQLState: " + sqlex.getSQLState() + ", Message: " + sqlex.getMessage()
				+ ", Vendor: " + sqlex.getErrorCode());

	}

	/**
	 * Writes the message of an Exception object instance to the log output stream.
	 * 
	 * @param e
	 *            - The Exception object to output.
	 */
	public void write(Exception e)
	{
		this.write(Log.IMPORTANT, "Exception: \n" + e.getMessage());
	}
	
	
	/**
	 * print message 
	 * @param msg
	 */
	public void write(String msg)
	{
		// Written as INFO, so it reaches the file only when log.level is detail.
		if (DETAIL < level)
			return;
		if (os != null)
			os.println(levelMsg[DETAIL] + " " + df.format(Calendar.getInstance().getTime()) + ": " + msg);
	}

	/**
	 * override the level information based on what is in the property file
	 * @param level
	 */
	public void setLevel(int level)
	{
		this.level = level;
	}
}
