/*
 * Checks that MobileClaim.main shows a shell titled Mobile Claim, with an image, the size from the
 * settings file and the logon window on top. The checks are queued on the display before main is
 * called and read the shell from inside it.
 */
import static org.junit.Assert.*;

import com.ibm.mclaim.MClaimTestSupport;
import com.ibm.mclaim.ui.Application;
import com.ibm.mclaim.ui.CommonWindow;

import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** MobileClaim.main opens the Mobile Claim window on the logon screen. */
public class MobileClaimTest extends MClaimTestSupport {

    @Test
    public void mainOpensTheLogonScreenWithTheStoredSize() throws Exception {
        // These lines come after the copied properties, so on load they win over any earlier width
        // and height and over the 246 by 320 defaults.
        prepare("width=300\nheight=360\n");
        final Application app = Application.getInstance();
        final Object[] seen = new Object[4];
        Display.getCurrent().asyncExec(new Runnable() {
            public void run() {
                Shell shell = app.getShell();
                seen[0] = shell.getText();
                seen[1] = shell.getImage();
                seen[2] = shell.getSize();
                seen[3] = ((StackLayout) shell.getLayout()).topControl == ((CommonWindow[]) get(app, "windows"))[0].getWindow() ? "logon" : "other";
                // Disposing the shell here is what lets main return so the assertions below can
                // run.
                shell.dispose();
            }
        });
        MobileClaim.main(new String[0]);
        assertEquals("Mobile Claim", seen[0]);
        assertNotNull(seen[1]);
        assertEquals(new Point(300, 360), seen[2]);
        assertEquals("logon", seen[3]);
    }
}
