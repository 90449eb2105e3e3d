package com.ibm.mclaim.data;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * The class represents the system default font used by the system.
 * 
 */
public class SystemFont {

    /**
     * Get system default height.
     * 
     * @return the default height of the system
     */
    public static int HEIGHT() {
        // Display.getCurrent() is null off the SWT UI thread, so both methods must be called from
        // the UI thread.
        Font defFont = Display.getCurrent().getSystemFont();
        FontData[] datas = defFont.getFontData();
        // Only the first FontData is used. Its height is in points.
        return datas[0].getHeight();
    }

    /**
     * Get system default font.
     * 
     * @return the system default font
     */
    public static Font FONT() {
        return Display.getCurrent().getSystemFont();
    }

    /**
     * Nothing happens when calling the main function.
     * 
     * @param args
     */
    public static void main(String[] args) {
    }

}
