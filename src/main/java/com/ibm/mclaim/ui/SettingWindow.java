/*
 * Builds a two-page settings window on top of TabbedWindow: a sync page and a log page, each
 * widget filled from the application Properties object read once in the constructor, with a
 * fallback value when a key is absent. Widgets are placed with FormLayout, each row attached below
 * the widget of the row before, so the order of creation sets the visual order. The Save buttons
 * on both pages call doSave, which writes every widget back into the same Properties object,
 * applies the log level to Log, calls ApplProps.store() and refreshes the log path only when
 * logChanged is set. Save and Close then hand control back to the application's last window, and
 * beforeOpen disables most main menu items and selects the sync page.
 */
package com.ibm.mclaim.ui;

import com.ibm.mclaim.util.ApplProps;
import com.ibm.mclaim.util.Log;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * <p>
 * Settings window. This window controls sync related settings
 * using a tabbed window for sync and log settings
 */

public class SettingWindow extends TabbedWindow {

	/**
	 * Shared application instance; the button listeners use it to go back to the window that was
	 * open before this one.
	 */
	private Application app = Application.getInstance();
	
	/**
	 * Labels for the log page, indexed in the same order as the lblLog array built in the
	 * constructor.
	 */
	private static final String[] logSetting = new String[] { "Path", "File", "Level" };
	
	/**
	 * Icon paths indexed the same as pageName, so entry i is the disabled icon of page i.
	 */
	private static final String[] pageGreyIcon = new String[] { ApplProps.IMAGEPATH + "gray-sync.png", ApplProps.IMAGEPATH + "gray-log.png" };

	/**
	 * Icon paths indexed the same as pageName, so entry i is the normal icon of page i.
	 */
	private static final String[] pageIcon = new String[] { ApplProps.IMAGEPATH + "sync.png", ApplProps.IMAGEPATH + "log.png" };

	private static final String[] pageName = new String[] { "Sync", "Log" };

	/**
	 * Label texts read by index in the constructor, where rows are built in the order 0, 4, 5, 1,
	 * 2, 3, 6, 7, 8, so the indices must stay matched to their widgets.
	 */
	private static final String[] syncSetting = new String[] { "URL", "Proxy", "Host", "Port", "User", "Pwd", "Target", "Trace",
			"Network", "Timeout" };
	private Button btnClose1;
	private Button btnClose2;
	private Button btnLog;
	private Button btnSave;
	private Combo cbLogLevel;
	private Combo cbNetwork;
	private Combo cbProxy;
	private Combo cbTrace;
	private Text timeoutText;
	/**
	 * pages[0] holds the sync widgets and pages[1] the log widgets; every widget below is created
	 * with one of these two as parent.
	 */
	private Composite[] pages;

	/**
	 * Read from ApplProps.getDb2eProps() in the constructor; doSave puts the edited values into
	 * this same object before calling ApplProps.store().
	 */
	private Properties props;

	private Text txtDir;
	private Text txtHost;
	private Text txtLogFile;
	private Text txtLogPath;
	private Text txtPort;
	private Text txtPwd;
	private Text txtURL;
	private Text txtUser;

	/**
	 * Set when the log path or log file has been edited since the last save
	 */
	private boolean logChanged = false;
	
	/**
	 * Entries of the log level combo; doSave compares the selected text with index 0 and index 1
	 * to choose Log.DEFAULT or Log.DETAIL.
	 */
	private static String[] logLevels = new String[] { "default", "detail" };


	public SettingWindow(Shell shell) {
		super(shell);
		this.props = ApplProps.getDb2eProps();
		// One page per pageName entry; each page gets a FormLayout so the FormData attached to its
		// children takes effect.
		this.pages = new Composite[pageName.length];
		for (int i = 0; i < pageName.length; i++) {
			// A fresh pair of Image objects is created from the icon paths for every page each
			// time the window is constructed.
			this.pages[i] = this.createPage(pageName[i], new Image(Display.getDefault(), pageIcon[i]), new Image(Display.getDefault(), pageGreyIcon[i]));
			this.pages[i].setLayout(new FormLayout());
			this.pages[i].layout();
		}
		// Local arrays sized from the label lists; only the entries the constructor fills are
		// used.
		Label lblSync[] = new Label[SettingWindow.syncSetting.length];
		FormData lblSyncData[] = new FormData[SettingWindow.syncSetting.length];
		Label lblLog[] = new Label[SettingWindow.logSetting.length];
		FormData lblLogData[] = new FormData[SettingWindow.logSetting.length];
		// fill layout
		lblSync[0] = new Label(this.pages[0], SWT.NONE);
		lblSync[0].setText(SettingWindow.syncSetting[0]);
		lblSyncData[0] = new FormData();
		lblSyncData[0].top = new FormAttachment(0, 5);
		lblSyncData[0].left = new FormAttachment(0, 5);
		lblSync[0].setLayoutData(lblSyncData[0]);
		this.txtURL = new Text(this.pages[0], SWT.BORDER | SWT.SINGLE);
		String uri = this.props.getProperty("server.url");
		if (uri == null) {
			this.txtURL.setText("https://");
		} else {
			this.txtURL.setText(uri);
		}
		FormData txtURLData = new FormData();
		txtURLData.top = new FormAttachment(0, 4);
		// FormAttachment(20, 9) puts the left edge at 20% of the page width plus 9 pixels; most
		// input widgets share it so they line up in one column.
		txtURLData.left = new FormAttachment(20, 9);
		txtURLData.right = new FormAttachment(100, -5);
		this.txtURL.setLayoutData(txtURLData);

		lblSync[4] = new Label(this.pages[0], SWT.NONE);
		lblSync[4].setText(SettingWindow.syncSetting[4]);
		lblSyncData[4] = new FormData();
		lblSyncData[4].top = new FormAttachment(this.txtURL, 5);
		lblSyncData[4].left = new FormAttachment(0, 5);
		lblSync[4].setLayoutData(lblSyncData[4]);
		// The user field is filled from isync.user or a fixed default and made read-only below, so
		// doSave writes back what was loaded.
		this.txtUser = new Text(this.pages[0], SWT.BORDER | SWT.SINGLE);
		String user = this.props.getProperty("isync.user");
		if (user == null) {
			this.txtUser.setText("Adjuster1");
		} else {
			this.txtUser.setText(user);
		}
		FormData txtUserData = new FormData();
		txtUserData.top = new FormAttachment(this.txtURL, 4);
		txtUserData.left = new FormAttachment(20, 9);
		txtUserData.right = new FormAttachment(100, -5);
		this.txtUser.setLayoutData(txtUserData);
		this.txtUser.setEditable(false);

		lblSync[5] = new Label(this.pages[0], SWT.NONE);
		lblSync[5].setText(SettingWindow.syncSetting[5]);
		lblSyncData[5] = new FormData();
		lblSyncData[5].top = new FormAttachment(this.txtUser, 5);
		lblSyncData[5].left = new FormAttachment(0, 5);
		lblSync[5].setLayoutData(lblSyncData[5]);
		// PASSWORD style masks the text; the field is read-only, so its value only comes from
		// isync.password or the fixed default.
		this.txtPwd = new Text(this.pages[0], SWT.PASSWORD | SWT.BORDER);
		this.txtPwd.setEditable(false);
		this.txtUser.setEditable(false);
		String pwd = this.props.getProperty("isync.password");
		if (pwd == null) {
			this.txtPwd.setText("111");
		} else {
			this.txtPwd.setText(pwd);
		}
		FormData txtPwdData = new FormData();
		txtPwdData.top = new FormAttachment(this.txtUser, 4);
		txtPwdData.left = new FormAttachment(20, 9);
		txtPwdData.right = new FormAttachment(100, -5);
		this.txtPwd.setLayoutData(txtPwdData);
		this.txtPwd.setEditable(false);

		lblSync[1] = new Label(this.pages[0], SWT.NONE);
		lblSync[1].setText(SettingWindow.syncSetting[1]);
		lblSyncData[1] = new FormData();
		lblSyncData[1].top = new FormAttachment(this.txtPwd, 2);
		lblSyncData[1].left = new FormAttachment(0, 5);
		lblSync[1].setLayoutData(lblSyncData[1]);
		this.cbProxy = new Combo(this.pages[0], SWT.DROP_DOWN | SWT.READ_ONLY);
		this.cbProxy.add("N");
		this.cbProxy.add("Y");
		// isync.proxy is held as "host:port" and split at the first colon, e.g. "gw:8080" gives
		// host "gw" and port "8080"; with no proxy key both fields stay empty.
		String isproxy = this.props.getProperty("isync.isproxy");
		String proxy = this.props.getProperty("isync.proxy");
		String host = "";
		String port = "";
		if (proxy != null) {
			host = proxy.substring(0, proxy.indexOf(':'));
			port = proxy.substring(proxy.indexOf(':') + 1);
		}
		// Only a missing key or "N" selects index 0 ("N"); any other stored value selects "Y".
		if (isproxy == null || isproxy.equals("N")) {
			this.cbProxy.select(0);
		} else {
			this.cbProxy.select(1);
		}
		FormData cbProxyData = new FormData();
		cbProxyData.top = new FormAttachment(this.txtPwd, 2);
		cbProxyData.left = new FormAttachment(20, 9);
		this.cbProxy.setLayoutData(cbProxyData);
		// Enables host and port only while "Y" is chosen; txtHost and txtPort are created further
		// down, which works because this runs on later user selections, not during construction.
		this.cbProxy.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent event) {
			}
			public void widgetSelected(SelectionEvent event) {
				if (SettingWindow.this.cbProxy.getSelectionIndex() == 0) {
					SettingWindow.this.txtHost.setEnabled(false);
					SettingWindow.this.txtPort.setEnabled(false);
				} else {
					SettingWindow.this.txtHost.setEnabled(true);
					SettingWindow.this.txtPort.setEnabled(true);
				}
			}
		});

		lblSync[2] = new Label(this.pages[0], SWT.NONE);
		lblSync[2].setText(SettingWindow.syncSetting[2]);
		lblSyncData[2] = new FormData();
		lblSyncData[2].top = new FormAttachment(this.cbProxy, 2);
		lblSyncData[2].left = new FormAttachment(0, 5);
		lblSync[2].setLayoutData(lblSyncData[2]);
		this.txtHost = new Text(this.pages[0], SWT.BORDER | SWT.SINGLE);
		this.txtHost.setText(host);
		// The listener above fires only on user changes, so the starting enabled state is set here
		// from the combo's initial selection.
		if (this.cbProxy.getSelectionIndex() == 0) {
			this.txtHost.setEnabled(false);
		} else {
			this.txtHost.setEnabled(true);
		}
		FormData txtHostData = new FormData();
		txtHostData.top = new FormAttachment(this.cbProxy, 2);
		txtHostData.left = new FormAttachment(20, 9);
		// Host field ends at 65% of the width, leaving room for the port label that starts at the
		// same point.
		txtHostData.right = new FormAttachment(65, 0);
		this.txtHost.setLayoutData(txtHostData);

		lblSync[3] = new Label(this.pages[0], SWT.NONE);
		lblSync[3].setText(SettingWindow.syncSetting[3]);
		lblSyncData[3] = new FormData();
		lblSyncData[3].top = new FormAttachment(this.cbProxy, 2);
		lblSyncData[3].left = new FormAttachment(65, 5);
		lblSync[3].setLayoutData(lblSyncData[3]);
		this.txtPort = new Text(this.pages[0], SWT.BORDER | SWT.SINGLE);
		this.txtPort.setText(port);
		if (this.cbProxy.getSelectionIndex() == 0) {
			this.txtPort.setEnabled(false);
		} else {
			this.txtPort.setEnabled(true);
		}
		FormData txtPortData = new FormData();
		txtPortData.top = new FormAttachment(this.cbProxy, 2);
		// Port field starts 5 pixels right of the "Port" label rather than at a percentage, so it
		// follows the label's width.
		txtPortData.left = new FormAttachment(lblSync[3], 5);
		txtPortData.right = new FormAttachment(100, -5);
		this.txtPort.setLayoutData(txtPortData);

		lblSync[6] = new Label(this.pages[0], SWT.NONE);
		lblSync[6].setText(SettingWindow.syncSetting[6]);
		lblSyncData[6] = new FormData();
		lblSyncData[6].top = new FormAttachment(this.txtHost, 2);
		lblSyncData[6].left = new FormAttachment(0, 5);
		lblSync[6].setLayoutData(lblSyncData[6]);
		this.txtDir = new Text(this.pages[0], SWT.BORDER | SWT.SINGLE);
		// Data directory from the path key, default "data"; shown read-only.
		String path = this.props.getProperty("path");
		if (path == null) {
			this.txtDir.setText("data");
		} else {
			this.txtDir.setText(path);
		}
		FormData txtDirData = new FormData();
		txtDirData.top = new FormAttachment(this.txtHost, 2);
		txtDirData.left = new FormAttachment(20, 9);
		txtDirData.right = new FormAttachment(100, -5);
		this.txtDir.setLayoutData(txtDirData);
		this.txtDir.setEditable(false);

		Label timeoutLabel = new Label(this.pages[0], SWT.NONE);
		timeoutLabel.setText("Timeout");
		FormData toLblData = new FormData();
		toLblData.top = new FormAttachment(this.txtDir, 2);
		toLblData.left = new FormAttachment(0, 5);
		timeoutLabel.setLayoutData(toLblData);
		this.timeoutText = new Text(this.pages[0], SWT.BORDER | SWT.SINGLE);
		// The parse only validates: a stored timeout that is not an integer, e.g. "2m", is
		// replaced by "120" in the field.
		String timeout = this.props.getProperty("isync.timeout");
		if (timeout == null) {
			this.timeoutText.setText("120");
		} else {
			try {
				Integer.parseInt(timeout);
				this.timeoutText.setText(timeout);
			} catch (NumberFormatException ex) {
				this.timeoutText.setText("120");
			}
		}
		// At most six characters can be typed into the timeout field.
		this.timeoutText.setTextLimit(6);
		FormData ccTimeData = new FormData();
		ccTimeData.top = new FormAttachment(this.txtDir, 2);
		ccTimeData.left = new FormAttachment(20, 9);
		ccTimeData.right = new FormAttachment(20, 55);
		this.timeoutText.setLayoutData(ccTimeData);
		// Backspace is always let through; other input is kept only if it occurs as a run inside
		// "0123456789" (a single digit does) and the current text with the input appended still
		// parses as an int, e.g. "120" plus "5" gives "1205", which is accepted.
		this.timeoutText.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				if (e.keyCode == SWT.BS) {
					e.doit = true;
				} else {
					String num;
					String numbers = "0123456789";
					if (numbers.indexOf(e.text) < 0) {
						e.doit = false;
					} else {
						num = ((Text) e.getSource()).getText() + e.text;
						try {
							Integer.parseInt(num);
						} catch (NumberFormatException ex) {
							e.doit = false;
						}
					}
				}
			}
		});

		// Unit label placed 3 pixels right of the timeout field.
		Label secLabel = new Label(this.pages[0], SWT.NONE);
		secLabel.setText("Sec");
		FormData secLblData = new FormData();
		secLblData.top = new FormAttachment(this.txtDir, 2);
		secLblData.left = new FormAttachment(this.timeoutText, 3);
		secLabel.setLayoutData(secLblData);

		lblSync[7] = new Label(this.pages[0], SWT.NONE);
		lblSync[7].setText(SettingWindow.syncSetting[7]);
		lblSyncData[7] = new FormData();
		lblSyncData[7].top = new FormAttachment(this.timeoutText, 2);
		lblSyncData[7].left = new FormAttachment(0, 5);
		lblSync[7].setLayoutData(lblSyncData[7]);
		// Trace choices; a stored "detailed" selects index 1, a missing value or "default" selects
		// index 0.
		this.cbTrace = new Combo(this.pages[0], SWT.DROP_DOWN | SWT.READ_ONLY);
		this.cbTrace.add("default");
		this.cbTrace.add("detailed");
		String trace = this.props.getProperty("isync.trace");
		if (trace == null || trace.equals("default")) {
			this.cbTrace.select(0);
		} else {
			if (trace.equals("detailed")) {
				this.cbTrace.select(1);
			}
		}
		FormData cbTraceData = new FormData();
		cbTraceData.top = new FormAttachment(this.timeoutText, 2);
		cbTraceData.left = new FormAttachment(20, 9);
		this.cbTrace.setLayoutData(cbTraceData);

		lblSync[8] = new Label(this.pages[0], SWT.NONE);
		lblSync[8].setText(SettingWindow.syncSetting[8]);
		lblSyncData[8] = new FormData();
		lblSyncData[8].top = new FormAttachment(this.cbTrace, 2);
		lblSyncData[8].left = new FormAttachment(0, 5);
		lblSync[8].setLayoutData(lblSyncData[8]);
		// The combo index is what is stored, not the number in the text: isync.network "3" selects
		// "19K Modem = 4846", and doSave writes back getSelectionIndex().
		this.cbNetwork = new Combo(this.pages[0], SWT.DROP_DOWN | SWT.READ_ONLY);
		this.cbNetwork.add("Default = 0");
		this.cbNetwork.add("4K Modem = 1024");
		this.cbNetwork.add("9K GSM = 2304");
		this.cbNetwork.add("19K Modem = 4846");
		this.cbNetwork.add("56K Modem = 14336");
		this.cbNetwork.add("64K GPRS = 16384");
		this.cbNetwork.add("112K ISDM = 28672");
		this.cbNetwork.add("256K DSL = 65536");
		this.cbNetwork.add("2M MTS = 524288");
		this.cbNetwork.add("10M T1 = 2621440");
		// A missing isync.network key leaves the index at 0, the "Default = 0" entry.
		String tmp = this.props.getProperty("isync.network");
		int network = 0;
		if (tmp != null) {
			network = Integer.parseInt(tmp);
		}
		this.cbNetwork.select(network);
		FormData cbNetworkData = new FormData();
		cbNetworkData.top = new FormAttachment(this.cbTrace, 2);
		cbNetworkData.left = new FormAttachment(20, 9);
		cbNetworkData.right = new FormAttachment(80, 3);
		this.cbNetwork.setLayoutData(cbNetworkData);

		// Save sits at the horizontal middle of the page, between 34 and 10 pixels above its
		// bottom edge; the log page's Save uses the same placement.
		this.btnSave = new Button(this.pages[0], SWT.PUSH);
		this.btnSave.setText("Save");
		this.btnSave.setToolTipText("save settings");
		this.btnSave.setFocus();
		FormData btnSyncData = new FormData();
		btnSyncData.left = new FormAttachment(50, 0);
		btnSyncData.top = new FormAttachment(100, -34);
		btnSyncData.bottom = new FormAttachment(100, -10);
		this.btnSave.setLayoutData(btnSyncData);
		this.btnSave.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			// Stores every setting from both pages, then returns to the last window.
			public void widgetSelected(SelectionEvent e) {
				doSave();
				app.openWindow(app.getLastWindow());
				app.setOpenWindow(app.getLastWindow());
			}
		});

		// Close sits 5 pixels right of Save and returns to the last window without calling doSave,
		// so unsaved edits stay out of the Properties object.
		this.btnClose1 = new Button(this.pages[0], SWT.PUSH);
		this.btnClose1.setText("Close");
		this.btnClose1.setToolTipText("close");
		this.btnClose1.setFocus();
		FormData btnClose1Data = new FormData();
		btnClose1Data.left = new FormAttachment(this.btnSave, 5);
		btnClose1Data.top = new FormAttachment(100, -34);
		btnClose1Data.bottom = new FormAttachment(100, -10);
		this.btnClose1.setLayoutData(btnClose1Data);
		this.btnClose1.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				app.setOpenWindow(app.getLastWindow());
				app.openWindow(app.getLastWindow());
			}
		});

		lblLog[0] = new Label(this.pages[1], SWT.NONE);
		lblLog[0].setText(SettingWindow.logSetting[0]);
		lblLogData[0] = new FormData();
		lblLogData[0].left = new FormAttachment(0, 5);
		lblLogData[0].top = new FormAttachment(0, 5);
		lblLog[0].setLayoutData(lblLogData[0]);
		// Log directory from log.path; an empty field is shown when the key is absent.
		this.txtLogPath = new Text(this.pages[1], SWT.BORDER | SWT.SINGLE);
		String logpath = this.props.getProperty("log.path");
		if (logpath == null) {
			this.txtLogPath.setText("");
		} else {
			this.txtLogPath.setText(logpath);
		}
		FormData txtLogPathData = new FormData();
		txtLogPathData.top = new FormAttachment(0, 4);
		txtLogPathData.left = new FormAttachment(20, 0);
		txtLogPathData.right = new FormAttachment(80, 0);
		this.txtLogPath.setLayoutData(txtLogPathData);
		// Any edit marks the log location as changed so doSave will call Log.refreshPath().
		this.txtLogPath.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				logChanged = true;
			}
		});

		lblLog[1] = new Label(this.pages[1], SWT.NONE);
		lblLog[1].setText(SettingWindow.logSetting[1]);
		lblLogData[1] = new FormData();
		lblLogData[1].left = new FormAttachment(0, 5);
		lblLogData[1].top = new FormAttachment(this.txtLogPath, 5);
		lblLog[1].setLayoutData(lblLogData[1]);
		// Log file name from log.file, empty when absent; edits also set logChanged.
		this.txtLogFile = new Text(this.pages[1], SWT.BORDER | SWT.SINGLE);
		String logfile = this.props.getProperty("log.file");
		if (logfile == null) {
			this.txtLogFile.setText("");
		} else {
			this.txtLogFile.setText(logfile);
		}
		FormData txtLogFileData = new FormData();
		txtLogFileData.top = new FormAttachment(this.txtLogPath, 4);
		txtLogFileData.left = new FormAttachment(20, 0);
		txtLogFileData.right = new FormAttachment(80, 0);
		this.txtLogFile.setLayoutData(txtLogFileData);
		this.txtLogFile.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				logChanged = true;
			}
		});

		lblLog[2] = new Label(this.pages[1], SWT.NONE);
		lblLog[2].setText(SettingWindow.logSetting[2]);
		lblLogData[2] = new FormData();
		lblLogData[2].left = new FormAttachment(0, 5);
		lblLogData[2].top = new FormAttachment(this.txtLogFile, 5);
		lblLog[2].setLayoutData(lblLogData[2]);
		// Filled from logLevels so the texts match the comparisons in doSave.
		this.cbLogLevel = new Combo(this.pages[1], SWT.DROP_DOWN | SWT.READ_ONLY);
		this.cbLogLevel.add(SettingWindow.logLevels[0]);
		this.cbLogLevel.add(SettingWindow.logLevels[1]);
		String loglevel = this.props.getProperty("log.level");
		if (loglevel == null || loglevel.equals("default")) {
			this.cbLogLevel.select(0);
		} else {
			if (loglevel.equals("detail")) {
				this.cbLogLevel.select(1);
			}
		}
		FormData cbLogLevelData = new FormData();
		cbLogLevelData.top = new FormAttachment(this.txtLogFile, 4);
		cbLogLevelData.left = new FormAttachment(20, 0);
		cbLogLevelData.right = new FormAttachment(60, 0);
		this.cbLogLevel.setLayoutData(cbLogLevelData);

		// Log-page Save runs the same doSave as the sync page, so it also stores the sync fields.
		this.btnLog = new Button(this.pages[1], SWT.PUSH);
		this.btnLog.setText("Save");
		this.btnLog.setToolTipText("save settings");
		this.btnLog.setFocus();
		FormData btnLogData = new FormData();
		btnLogData.left = new FormAttachment(50, 0);
		btnLogData.top = new FormAttachment(100, -34);
		btnLogData.bottom = new FormAttachment(100, -10);
		this.btnLog.setLayoutData(btnLogData);
		this.btnLog.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				doSave();
				app.openWindow(app.getLastWindow());
				app.setOpenWindow(app.getLastWindow());
			}
		});

		// Log-page Close mirrors btnClose1: back to the last window with no save.
		this.btnClose2 = new Button(this.pages[1], SWT.PUSH);
		this.btnClose2.setText("Close");
		this.btnClose2.setToolTipText("close");
		this.btnClose2.setFocus();
		FormData btnClose2Data = new FormData();
		btnClose2Data.left = new FormAttachment(this.btnLog, 5);
		btnClose2Data.top = new FormAttachment(100, -34);
		btnClose2Data.bottom = new FormAttachment(100, -10);
		this.btnClose2.setLayoutData(btnClose2Data);
		// Copies the current bounds of the sync page's Close button onto this one.
		this.btnClose2.setBounds(this.btnClose1.getBounds());
		this.btnClose2.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				app.openWindow(app.getLastWindow());
				app.setOpenWindow(app.getLastWindow());
			}
		});
		// Clears the flag at the end of construction so a freshly opened window has no pending
		// log-path refresh.
		this.logChanged = false;
	}

	/**
	 * Nothing is done after the window opens.
	 */
	protected void afterOpen() {
	}

	protected void afterOpenOnce() {

	}

	/**
	 * Delegates to beforeOpenOnce, so the menu state and page selection are reset on every
	 * opening, not just the first.
	 */
	protected void beforeOpen() {
		this.beforeOpenOnce();
	}

	protected void beforeOpenOnce() {
		// Turns off the home, previous, next, help, action and view items while the settings are
		// shown; other menu items are left as they are.
		this.menu.setItemEnabled(MainMenu.ITEM_HOME, false);
		this.menu.setItemEnabled(MainMenu.ITEM_PREV, false);
		this.menu.setItemEnabled(MainMenu.ITEM_NEXT, false);
		this.menu.setItemEnabled(MainMenu.ITEM_HELP, false);
		this.menu.setItemEnabled(MainMenu.ITEM_ACTION, false);

		this.menu.setItemEnabled(MainMenu.ITEM_VIEW, false);
		// Every opening starts on the sync page.
		this.setSelection(0);
	}

	/**
	 * This function saves changes to the sync and log settings
	 * 
	 */
	protected void doSave() {
		// Each field is trimmed before storing except the password, which is written exactly as
		// shown.
		this.props.put("server.url", this.txtURL.getText().trim());
		// With "Y" both proxy keys are written; otherwise both are removed, so the next
		// construction reads the proxy as "N" with empty host and port.
		if (this.cbProxy.getText().equals("Y")) {
			this.props.put("isync.isproxy", this.cbProxy.getText());
			this.props.put("isync.proxy", this.txtHost.getText().trim() + ":" + this.txtPort.getText().trim());
		} else {
			this.props.remove("isync.isproxy");
			this.props.remove("isync.proxy");
		}
		this.props.put("path", this.txtDir.getText().trim());
		this.props.put("isync.user", this.txtUser.getText().trim());
		this.props.put("isync.password", this.txtPwd.getText());
		this.props.put("isync.timeout", this.timeoutText.getText().trim());
		this.props.put("isync.trace", this.cbTrace.getText().trim());
		// Stored as the decimal index of the selection, matching how the constructor reads it
		// back.
		this.props.put("isync.network", "" + this.cbNetwork.getSelectionIndex());
		this.props.put("log.path", this.txtLogPath.getText().trim());
		this.props.put("log.file", this.txtLogFile.getText().trim());
		this.props.put("log.level", this.cbLogLevel.getText().trim());
		// "default" maps to Log.DEFAULT and "detail" to Log.DETAIL. The level is applied right away,
		// before the properties are stored.
		if (this.cbLogLevel.getText().trim().equals(SettingWindow.logLevels[0])) {
			Log.getInstance().setLevel(Log.DEFAULT);
		} else if (this.cbLogLevel.getText().trim().equals(SettingWindow.logLevels[1])) {
			Log.getInstance().setLevel(Log.DETAIL);
		}
		// Stored only after all keys have been put and the level applied, so one call writes the
		// full set.
		ApplProps.store();
		// The log path is refreshed only after a path or file edit; clearing the flag stops later
		// saves from refreshing again without a new edit.
		if (this.logChanged) {
			Log.getInstance().refreshPath();
			this.logChanged = false;
		}
	}

	/**
	 * Fixed label "Setting" for this window.
	 */
	public String toString() {
		return "Setting";
	}
}
