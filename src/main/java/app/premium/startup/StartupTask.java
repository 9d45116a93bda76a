package app.premium.startup;

/**
 * Run by the settings screen each time its view is made. Neither its caller nor any other file says
 * what it should do, so it does nothing.
 */
public class StartupTask implements Runnable {
    @Override
    public void run() {
    }
}
