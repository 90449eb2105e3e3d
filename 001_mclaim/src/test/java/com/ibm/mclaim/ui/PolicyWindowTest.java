package com.ibm.mclaim.ui;

import static org.junit.Assert.*;

import com.ibm.mclaim.MClaimTestSupport;

import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** Job 5: policy review. */
public class PolicyWindowTest extends MClaimTestSupport {

    @Test
    public void policyPagesShowThePolicyAndOpeningMarksTheClaimProcessing() throws Exception {
        walk(0, 1, 0);
        CommonWindow policy = app.getPolicyWindow();
        assertSame(policy, app.getOpenWindow());
        assertEquals("Tom Brown", ((Label[]) get(policy, "basicContent"))[3].getText());
        assertEquals("Focus", ((Label[]) get(policy, "vehicleContent"))[3].getText());
        assertEquals("White", ((Label[]) get(policy, "vehicleContent"))[5].getText());
        Table items = (Table) get(policy, "itemTable");
        assertEquals(2, items.getItemCount());
        assertEquals("50000.0", items.getItem(0).getText(1));
        assertTrue(((Text) get(policy, "txComment")).getVisible());
        assertEquals("Customer waits at home", ((Text) get(policy, "txComment")).getText());
        assertEquals(2, ((Number) query("Adjuster1", "SELECT status FROM claim WHERE claim_id=1")).intValue());
    }
}
