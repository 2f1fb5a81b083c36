/*
 * Starts MicroEmulator once per JVM without a window, so that tests can create javax.microedition
 * objects. start builds an EmulatorContext whose display, input and fonts are J2SE and no-UI
 * pieces, and loads resources from the test classpath. It then has Common initialise the default
 * device with record stores kept in memory. Later calls return at once.
 */
package unnamed;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

// Sets MicroEmulator up once, as org.microemu.app.Headless does (no window, records in memory), so that
// javax.microedition objects (Image, Form, RecordStore) work in a test. No MIDlet is started.
final class MicroEmulatorSetup {
    /**
     * Shared by every test class in the JVM, so the emulator is set up only by the first caller.
     */
    private static boolean started;

    private MicroEmulatorSetup() {
    }

    /**
     * The method is synchronized, so two threads starting tests together cannot both pass the
     * check and set the emulator up twice.
     */
    static synchronized void start() {
        if (started) {
            return;
        }
        // This is set before any display or font object is built, so AWT runs without a screen on
        // a build machine.
        System.setProperty("java.awt.headless", "true");
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent component = new NoUiDisplayComponent();
            private final InputMethod input = new J2SEInputMethod();
            private final DeviceDisplay display = new J2SEDeviceDisplay(this);
            private final FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return component;
            }

            public InputMethod getDeviceInputMethod() {
                return input;
            }

            public DeviceDisplay getDeviceDisplay() {
                return display;
            }

            public FontManager getDeviceFontManager() {
                return fonts;
            }

            // Resources come from the classpath of this class, so the test jars and their
            // resources supply the device files.
            public InputStream getResourceAsStream(String name) {
                return MicroEmulatorSetup.class.getResourceAsStream(name);
            }

            // Any request to open a URL is refused with false, so a test starts no browser or
            // call.
            public boolean platformRequest(String url) {
                return false;
            }
        };
        // "--rms memory" keeps record stores in memory, so no test leaves records behind for the
        // next run.
        List params = new ArrayList();
        params.add("--rms");
        params.add("memory");
        new Common(context).initParams(params,
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
        // The flag is set only after initParams returns, so a setup that throws is tried again on
        // the next call.
        started = true;
    }
}
