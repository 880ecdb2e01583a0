package camera;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the device camera behind the scan screen (CaptureActivity): a test host has no camera. It
 * gives one preview frame, the luminance (Y) plane that a camera's preview hands over, taken from the
 * grey picture in the binary PGM file (P5, 8 bits a pixel) that the system property stub.camera.picture
 * names, read at the call. With no property, or no readable picture there, the camera sees nothing: null.
 */
public final class CameraPreview {
    public final byte[] data;
    public final int width;
    public final int height;

    private CameraPreview(byte[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }

    public static CameraPreview takeFrame() {
        String path = System.getProperty("stub.camera.picture");
        if (path == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            if (!"P5".equals(token(in))) {
                return null;
            }
            int width = Integer.parseInt(token(in));
            int height = Integer.parseInt(token(in));
            token(in); // the largest grey value, 255
            byte[] data = new byte[width * height];
            int read = 0;
            for (int n; read < data.length && (n = in.read(data, read, data.length - read)) > 0; ) {
                read += n;
            }
            return read == data.length ? new CameraPreview(data, width, height) : null;
        } catch (IOException | NumberFormatException e) {
            return null;
        }
    }

    /** The next header field: skips white space and # comments, reads up to one white space after it. */
    private static String token(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int c = in.read(); c >= 0; c = in.read()) {
            if (c == '#' && out.size() == 0) {
                while (c >= 0 && c != '\n') {
                    c = in.read();
                }
            } else if (Character.isWhitespace(c)) {
                if (out.size() > 0) {
                    break;
                }
            } else {
                out.write(c);
            }
        }
        return out.toString("US-ASCII");
    }
}
