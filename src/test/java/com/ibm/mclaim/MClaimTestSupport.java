package com.ibm.mclaim;

import com.ibm.mclaim.ui.Application;
import com.ibm.mclaim.ui.CommonWindow;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.h2.tools.RunScript;

/**
 * Lays out a fresh application directory in the working directory (under target/, one JVM per test
 * class) and drives the program's own windows as a user would.
 */
public abstract class MClaimTestSupport {
    protected static final File DIR = new File(System.getProperty("user.dir"));
    private static final File BASE = new File(System.getProperty("mclaim.basedir", "../.."));
    protected static Application app;
    protected static Display display;

    /** A fresh application directory with the given extra settings lines and a new back end. */
    protected static void prepare(String settings) throws Exception {
        if (!DIR.getPath().contains("target"))
            throw new IllegalStateException("tests run under target/, not in " + DIR);
        delete(DIR);
        File image = new File(DIR, "image");
        image.mkdirs();
        File[] pngs = new File(BASE, "image").listFiles();
        for (int i = 0; i < pngs.length; i++)
            Files.copy(pngs[i].toPath(), new File(image, pngs[i].getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        String props = new String(Files.readAllBytes(new File(BASE, "db2sync_db2e.properties").toPath()));
        FileWriter w = new FileWriter(new File(DIR, "db2sync_db2e.properties"));
        w.write(props + settings);
        w.close();
        Connection con = DriverManager.getConnection("jdbc:h2:file:" + new File(DIR, "mclaim").getPath(), "sa", "");
        fill(con);
        con.close();
    }

    /** Creates the back-end schema with the sample rows on the connection. */
    private static void fill(Connection con) throws Exception {
        RunScript.execute(con, new FileReader(new File(BASE, "mclaim.sql")));
        RunScript.execute(con, new FileReader(new File(BASE, "stubs/mclaim-sample.sql")));
    }

    private static void delete(File dir) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory())
                delete(files[i]);
            files[i].delete();
        }
    }

    /** Starts the program as MobileClaim.main does, without entering its event loop. */
    protected static void startApp(String settings) throws Exception {
        prepare(settings);
        app = Application.getInstance();
        display = Display.getCurrent();
        app.initialWindows();
        // windows[0], the logon window, is what start() opens first
        windowOf(0).open();
        pump();
    }

    /** A local store for Adjuster1 filled from the back-end schema and sample rows, without the UI. */
    protected static Connection localStore() throws Exception {
        prepare("");
        com.ibm.mclaim.util.ApplProps.getDb2eProps().setProperty("path", new File(DIR, "Adjuster1").getPath() + File.separator);
        com.ibm.mclaim.util.DBConn.refresh();
        Connection con = com.ibm.mclaim.util.DBConn.getConnection();
        fill(con);
        return con;
    }

    /** Logs on as AdjusterN with the given password. */
    protected static void logon(int adjuster, String password) {
        CommonWindow logon = windowOf(0);
        ((org.eclipse.swt.widgets.Combo) get(logon, "userCombo")).select(adjuster - 1);
        ((org.eclipse.swt.widgets.Text) get(logon, "passText")).setText(password);
        click((Widget) get(logon, "logon"));
    }

    /** Starts, logs on as Adjuster1 with a stored sync password, and syncs. */
    protected static void startSynced() throws Exception {
        startApp("isync.password=111\n");
        logon(1, "111");
        answer(SWT.CR);
        menu("Action", "Sync");
    }

    /** Opens a claim from the task list as the Open button does. */
    protected static void openClaim(int tab, int serialNo) {
        org.eclipse.swt.widgets.Table table = ((org.eclipse.swt.widgets.Table[]) get(windowOf(1), "tables"))[tab];
        ((com.ibm.mclaim.ui.TaskWindow) windowOf(1)).setSelection(tab);
        for (int i = 0; i < table.getItemCount(); i++)
            if (table.getItem(i).getText(0).equals("" + serialNo))
                table.setSelection(i);
        click(((org.eclipse.swt.widgets.Button[]) get(windowOf(1), "go"))[tab]);
    }

    /** In the open add-item box, enters name, hours and cost per hour and presses Choose: the quotation's parts. */
    protected static org.eclipse.swt.widgets.Table choose(String name, String hours, String costPerHour) {
        Shell box = shell("Add an item");
        Control[] c = box.getChildren();
        ((org.eclipse.swt.widgets.Text) c[4]).setText(name);
        ((org.eclipse.swt.widgets.Text) c[5]).setText(hours);
        ((org.eclipse.swt.widgets.Text) c[6]).setText(costPerHour);
        click(find(box, org.eclipse.swt.widgets.Button.class, "Choose"));
        return (org.eclipse.swt.widgets.Table) find(shell("Quotation"), org.eclipse.swt.widgets.Table.class, null);
    }

    /** After a sync, opens a claim, its Policy Review step and then Next as often as asked. */
    protected static void walk(int tab, int serialNo, int nexts) throws Exception {
        startSynced();
        openClaim(tab, serialNo);
        click((Widget) get(app.getHomeWindow(), "policyBtn"));
        for (int i = 0; i < nexts; i++)
            menu("Next", null);
    }

    /** Action > Exit, which must quit with status 0; the exit is caught so that the test goes on. */
    protected static void exitApp() {
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            menu("Action", "Exit");
            throw new AssertionError("Exit quits");
        } catch (SecurityException e) {
            if (!e.getMessage().equals("exit 0"))
                throw new AssertionError(e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
    }

    protected static CommonWindow windowOf(int index) {
        return ((CommonWindow[]) get(app, "windows"))[index];
    }

    /** Selects a menu item: menu("Action", "Sync"), or a bar item such as menu("Next", null). */
    protected static void menu(String top, String item) {
        MenuItem[] bar = app.getMenu().getMenuBar().getItems();
        for (int i = 0; i < bar.length; i++) {
            if (!bar[i].getText().equals(top))
                continue;
            if (item == null) {
                click(bar[i]);
                return;
            }
            Menu sub = bar[i].getMenu();
            for (int j = 0; j < sub.getItemCount(); j++)
                if (sub.getItem(j).getText().equals(item)) {
                    click(sub.getItem(j));
                    return;
                }
        }
        throw new AssertionError("no menu item " + top + " > " + item);
    }

    protected static void click(Widget w) {
        w.notifyListeners(SWT.Selection, new Event());
        pump();
    }

    protected static void mouse(Control c, int type, int x, int y) {
        Event e = new Event();
        e.button = 1;
        e.x = x;
        e.y = y;
        c.notifyListeners(type, e);
    }

    /** Yes in a Cancel, No, Yes box, whose focus starts on Cancel. */
    protected static final int[] YES = { SWT.TAB, SWT.TAB, SWT.CR };

    /** Answers the next modal message box with keys, once its own event loop runs. */
    protected static void answer(final int... keys) {
        display.timerExec(300, new Runnable() {
            public void run() {
                display.timerExec(1000, new Runnable() {
                    public void run() {
                        for (int i = 0; i < keys.length; i++) {
                            Event e = new Event();
                            e.type = SWT.KeyDown;
                            e.keyCode = keys[i];
                            display.post(e);
                            e.type = SWT.KeyUp;
                            display.post(e);
                        }
                    }
                });
            }
        });
    }

    /** Runs code inside the next modal loop, e.g. to work a dialog that open() blocks on. */
    protected static void later(final Runnable r) {
        display.timerExec(300, r);
    }

    /** Picks a day (month from 0) in the date dialog that a mouse down on the field opens. */
    protected static void pickDate(Control field, final int year, final int month, final int day) {
        later(new Runnable() {
            public void run() {
                Shell dialog = shell("Date");
                ((org.eclipse.swt.widgets.DateTime) find(dialog, org.eclipse.swt.widgets.DateTime.class, null)).setDate(year, month, day);
                click(find(dialog, org.eclipse.swt.widgets.Button.class, "OK"));
            }
        });
        mouse(field, SWT.MouseDown, 2, 2);
    }

    protected static Shell shell(String title) {
        Shell[] shells = display.getShells();
        for (int i = 0; i < shells.length; i++)
            if (!shells[i].isDisposed() && title.equals(shells[i].getText()))
                return shells[i];
        throw new AssertionError("no shell " + title);
    }

    /** The first control of the type below the composite whose text starts with text (null: any). */
    protected static Control find(Composite parent, Class type, String text) {
        Control[] children = parent.getChildren();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i]) && (text == null || text.equals(textOf(children[i]))))
                return children[i];
            if (children[i] instanceof Composite) {
                Control c = find((Composite) children[i], type, text);
                if (c != null)
                    return c;
            }
        }
        return null;
    }

    private static String textOf(Control c) {
        try {
            return (String) c.getClass().getMethod("getText").invoke(c);
        } catch (Exception e) {
            return null;
        }
    }

    protected static void pump() {
        while (display.readAndDispatch())
            ;
    }

    protected static Object get(Object o, String name) {
        for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** One value read from the adjuster's local store or, with store null, from the back end. */
    protected static Object query(String store, String sql) throws Exception {
        String url = store == null ? "jdbc:db2:mclaim" : "jdbc:h2:file:" + new File(DIR, store + "/store").getPath();
        Class.forName("COM.ibm.db2.jdbc.app.DB2Driver");
        Connection con = DriverManager.getConnection(url, "sa", "");
        try {
            Statement st = con.createStatement();
            ResultSet rs = st.executeQuery(sql);
            return rs.next() ? rs.getObject(1) : null;
        } finally {
            con.close();
        }
    }
}
