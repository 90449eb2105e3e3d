/*
 * Runs one client synchronization through the isync library and logs the outcome of each
 * subscription set. goSync closes the shared database connection, calls syncStartup to build the
 * provider, service, config store and driver from the DB2e properties, runs the driver, and logs
 * the overall result and then each set's status. syncShutdown then closes the driver, config store
 * and service. syncStartup and syncShutdown share these three fields. The driver's events go to a
 * fresh MClaimSyncListener attached during startup.
 */
package com.ibm.mclaim.sync;

import com.ibm.mclaim.util.ApplProps;
import com.ibm.mclaim.util.DBConn;
import com.ibm.mclaim.util.Log;
import com.ibm.mobileservices.isync.ISyncConfigStore;
import com.ibm.mobileservices.isync.ISyncDriver;
import com.ibm.mobileservices.isync.ISyncException;
import com.ibm.mobileservices.isync.ISyncManager;
import com.ibm.mobileservices.isync.ISyncProvider;
import com.ibm.mobileservices.isync.ISyncService;
import com.ibm.mobileservices.isync.ISyncSubscriptionSet;

import java.sql.SQLException;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class MClaimSync {
	
	// Synchronization properties
	private Properties props;

	// Other private members
	private ISyncConfigStore config = null;
	
	private Log log = null;
	
	private ISyncProvider provider = null;
	
	private ISyncService service = null;
	
	private ISyncDriver syncDriver = null;
	
	public MClaimSync() {
		super();
		// Read once here; syncStartup takes the driver class, protocol, server URL and store path
		// from it, and passes the whole set to the service.
		props = ApplProps.getDb2eProps();
		log = Log.getInstance();
	}

	public int goSync() throws ISyncException {
		// Do a synchronization
		try {
			// A failure to close only shows an error dialog titled with the SQL state;
			// synchronization still goes ahead.
			DBConn.close();
		} catch (SQLException e) {
			Display display = Display.getCurrent();
			Shell[] shells = display.getShells();
			// The dialog is parented to the first shell of the current display.
			MessageBox msg = new MessageBox(shells[0], SWT.ICON_ERROR | SWT.OK);
			msg.setText(new StringBuffer("DB Error ").append(e.getSQLState()).toString());
			msg.setMessage(e.getMessage());
			msg.open();
		}
		// syncStartup first shuts down any earlier instance, so each call starts from fresh
		// objects.
		syncStartup();
		int result = syncDriver.sync();
		
		// -2 is logged as cancelled and 0 as succeeded; any other value counts as failure. The
		// value is returned unchanged.
		switch (result) {
			case -2:
				log.write(Log.IMPORTANT,"Synchronization cancelled");
				break;
			case 0:
				log.write(Log.IMPORTANT,"Synchronization succeeded");
				break;
			default:
				log.write(Log.SEVERE, "Syschronization failed");
			}
			
			// Synchronization has finished, check status 
			// of each subscription
			
			ISyncSubscriptionSet ssArr[] = config.getSubscriptionSets();
			// Set statuses are read from the config store, which must still be open, so shutdown
			// comes only after this loop, also on the early return below.
			if (ssArr.length == 0) {
				log.write(Log.WARNING, "No Subset");
				syncShutdown();
				return result;
			} else {
				for (int i = 0; i < ssArr.length; i++) {
					String info = "*****Sync Status*****\n";
				// Each set gets its own log entry; "+" marks an enabled set and "-" a disabled
				// one.
				if (ssArr[i].isEnabled()) {
					info = new StringBuffer(info).append("+ ").toString();
				}
				else {
					info = new StringBuffer(info).append("- ").toString();
				}
				int subStatus = ssArr[i].getStatus();
				if (subStatus == -2) {
					info = new StringBuffer(info).append("Cancelled").toString();
				}
				else if (subStatus == -1) {
					info = new StringBuffer(info).append("Failed").toString();
				}
				else if (subStatus == -3) {
					info = new StringBuffer(info).append("Not Found").toString();
				}
				else if (subStatus == 1) {
					info = new StringBuffer(info).append("Ready").toString();
				}
				else if (subStatus == 0) {
					info = new StringBuffer(info).append("Succeeded!").toString();
				}
				else {
					// A status with no label is written as its raw number.
					info = new StringBuffer(info).append(subStatus).toString();
				}
				// For example, an enabled set named Claims with status 0 logs the header, then "+
				// Succeeded!", a tab, its id, a tab and "Claims".
				info = new StringBuffer(info).append("\t").append(ssArr[i].getId()).append("\t").append(ssArr[i].getName()).toString();
				log.write(info);
			}
		}
			
		// Clean up
		syncShutdown();
		return result;
	}
	/*
	 * close the sync driver, config store and sync service
	 * @throws ISyncException 
	 */	
	public void syncShutdown() throws ISyncException {
		// Closes in reverse order of creation. Each field is nulled after closing, so a repeated
		// call skips it and only writes the log line.
		if (syncDriver != null) {
			syncDriver.close();
			syncDriver = null;
		}
		if (config != null) {
			config.close();
			config = null;
		}
		if (service != null) {
			service.close();
			service = null;
		}
		log.write(Log.IMPORTANT,"shut down synchronization");		
	}
	/*
	 * set up the sync service and sync driver
	 * @throws ISyncException
	 */
	public void syncStartup() throws ISyncException {
		// Initialize synchronization here, closing any previous instance first
			syncShutdown();
			try {
				// A missing driver class is logged and rethrown as ISyncException before any
				// provider or service is created.
				Class.forName(props.getProperty("syncdriver"));
			}catch (ClassNotFoundException e) {
				log.write(Log.SEVERE, "Class for SYNCDRIVER can not be found");
				throw new ISyncException(e.toString()); 
			}
			// Each object comes from the one before: protocol gives the provider, server URL gives
			// the service, path gives the config store, and the store gives the driver.
			provider = ISyncManager.getISyncProvider(props.getProperty("syncprotocol"));
			service = provider.createSyncService(props.getProperty("server.url"), props);
			config = service.getConfigStore(props.getProperty("path"));
			syncDriver = config.getSyncDriver();
			// A new listener is built for each startup, so it reads retrymax again each time.
			syncDriver.setSyncListener(new MClaimSyncListener());
			log.write(Log.IMPORTANT,"start up synchronization");
		}
	
}
