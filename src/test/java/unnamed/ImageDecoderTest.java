package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

// Resource / image caches: the bytes of a stored record become an Image; no record, or bytes that are no
// image, give null, so the caches fetch the image again instead of failing.
public class ImageDecoderTest {

    @BeforeClass
    public static void startEmulator() {
        // Image objects only work once the emulator is up. The setup runs once per JVM, so later
        // classes reuse it.
        MicroEmulatorSetup.start();
    }

    @Test
    public void recordBytesBecomeAnImageOrNull() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Width and height differ (2 and 3), so a swapped pair would fail the checks below.
        ImageIO.write(new BufferedImage(2, 3, BufferedImage.TYPE_INT_ARGB), "png", png);

        Image image = ImageDecoder.decodeImage(png.toByteArray());
        assertNotNull(image);
        assertEquals(2, image.getWidth());
        assertEquals(3, image.getHeight());

        // Null input and bytes that are no image both give null, never an exception.
        assertNull(ImageDecoder.decodeImage(null));
        assertNull(ImageDecoder.decodeImage(new byte[] {1, 2, 3, 4}));
    }
}
