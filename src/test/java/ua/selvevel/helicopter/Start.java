package ua.selvevel.helicopter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs AndroidLauncher under Robolectric and plays the steps of the system property
 * "play", separated by spaces: wait:FRAMES, tap:X,Y, hold:X,Y,FRAMES (screen places, y down),
 * back, leave, return. The log goes to stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        Device device = new Device();
        device.frames(10);
        for (String step : System.getProperty("play", "").trim().split("\\s+")) {
            String[] parts = step.split("[:,]");
            switch (parts[0]) {
                case "wait":
                    device.frames(Integer.parseInt(parts[1]));
                    break;
                case "tap":
                    device.tap(Float.parseFloat(parts[1]), Float.parseFloat(parts[2]));
                    break;
                case "hold":
                    device.hold(Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Integer.parseInt(parts[3]));
                    break;
                case "back":
                    device.back();
                    break;
                case "leave":
                    device.leave();
                    break;
                case "return":
                    device.comeBack();
                    break;
                default:
                    if (!step.isEmpty())
                        System.out.println("unknown step " + step);
            }
        }
        device.frames(10);
    }
}
