import com.ibm.mclaim.ui.Application;

public class MobileClaim {    
    /**
     * Main function of the MobileClaim system:
     */
    public static void main(String[] args) {
        // Application is obtained through getInstance rather than constructed here.
        Application app = Application.getInstance();
        // main does nothing further after start returns.
        app.start();
    }
}
