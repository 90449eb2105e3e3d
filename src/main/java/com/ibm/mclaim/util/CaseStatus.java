/*
 * Keeps a numeric status for each claim serial number in a properties file named "status" under
 * the application path. All instances share one static table, which is loaded on the first read or
 * write and written back only when storeStatus is called.
 */
package com.ibm.mclaim.util;

import com.ibm.mclaim.data.ClaimForm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * store the states of the serial no.
 *
 */
public class CaseStatus {

	private static Properties status = null;
	private static String statusPath = ApplProps.getApplPath() + System.getProperty("file.separator") + "status";
	private static File statusFile = new File(statusPath);

	/**
	 * Starts an empty table, creating the file if it is absent, or else loads its saved entries.
	 */
	private void initialize() throws IOException {
		status = new Properties();
		if (!statusFile.exists()) {
			statusFile.createNewFile();
		} else {
			FileInputStream fis = new FileInputStream(statusFile);
			status.load(fis);
			fis.close();
		}
	}

	public int readStatus(ClaimForm claimForm) {
		if (status == null)
			try {
				initialize();
			} catch (IOException e) {
				e.printStackTrace();
			}
		// A serial number with no entry reads as status 1.
		return Integer.parseInt(status.getProperty(String.valueOf(claimForm.getSerialNo()), "1"));
	}

	/**
	 * Does nothing until a read or write has loaded the table. Otherwise it rewrites the whole
	 * file from memory.
	 */
	public void storeStatus() throws IOException {
		if (status != null) {
			FileOutputStream fos = new FileOutputStream(statusFile);
			status.store(fos, null);
			fos.close();
		}
	}
	
	public void writeStatus(ClaimForm claimForm, int statusValue) {
		
		if (status == null)
			try {
				initialize();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		// Changes only the in-memory table until storeStatus saves it.
		status.setProperty(String.valueOf(claimForm.getSerialNo()),String.valueOf(statusValue));
		}

}
