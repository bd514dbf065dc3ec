/*
 * Reads a jar resource fully into memory and decodes it with Image.createImage, so each file must
 * hold an image format that the platform decodes.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Loads the .dat images of the resources.
 */
final class ImageLoader {

    Image loadImage(String path) throws IOException {
        InputStream in = getClass().getResourceAsStream(path);
        // A missing resource becomes an IOException that carries the path.
        if (in == null) {
            throw new IOException(path);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            byte[] data = out.toByteArray();
            return Image.createImage(data, 0, data.length);
        } finally {
            in.close();
        }
    }
}
