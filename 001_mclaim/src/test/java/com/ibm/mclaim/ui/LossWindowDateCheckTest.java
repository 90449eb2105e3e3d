package com.ibm.mclaim.ui;

import static org.junit.Assert.*;

import com.ibm.mclaim.MClaimTestSupport;
import com.ibm.mclaim.data.ClaimForm;

import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** LossWindow's date check when the window is left. */
public class LossWindowDateCheckTest extends MClaimTestSupport {

    @Test
    public void endBeforeStartOrEstimateBeforeEndIsRefused() throws Exception {
        startSynced();
        openClaim(1, 3);
        app.writeStatus((ClaimForm) app.getTasklist().getSelection(), 3);
        app.getHomeWindow().open();
        click((Button) get(app.getHomeWindow(), "lossBtn"));
        CommonWindow loss = app.getLossWindow();

        // a repair end picked before the repair start (2026-10-21)
        later(new Runnable() {
            public void run() {
                Shell dialog = shell("Date");
                ((DateTime) find(dialog, DateTime.class, null)).setDate(2026, 9, 20);
                click(find(dialog, Button.class, "OK"));
            }
        });
        mouse((Text) get(loss, "toDateText"), SWT.MouseDown, 2, 2);
        assertEquals("2026-10-20", ((Text) get(loss, "toDateText")).getText());
        answer(SWT.CR);
        menu("View", "Home");
        assertSame("refused: the loss window stays", loss, app.getOpenWindow());

        Date start = (Date) get(loss, "fromDate");
        ((Date) get(loss, "toDate")).setTime(start.getTime() + 86400000L);
        ((Date) get(loss, "estimateDate")).setTime(start.getTime());
        answer(SWT.CR);
        menu("View", "Home");
        assertSame("refused: estimate before the repair end", loss, app.getOpenWindow());

        ((Date) get(loss, "estimateDate")).setTime(start.getTime() + 2 * 86400000L);
        menu("View", "Home");
        assertSame(app.getHomeWindow(), app.getOpenWindow());
    }
}
