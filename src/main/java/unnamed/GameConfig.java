package unnamed;

import com.main.GameCanvas;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Sends one request at a time to its server over HTTP, each on its own thread, and hands the
 * reply bytes back to the canvas together with the request type.
 */
public final class GameConfig {

    /** Time of the last send, in ms. */
    public static long startTime;
    /** Byte 0 of the neo_rms_ranch_params record store. */
    public static byte configByte;

    private final GameCanvas owner;
    private String url;
    private String body;
    private int type;

    public GameConfig(GameCanvas owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    /** Sets the target URL. */
    public void setUrl(String url) {
        this.url = url;
    }

    /** Sets the request body. */
    public void setBody(String body) {
        this.body = body;
    }

    /** Sets the request type handed back with the reply. */
    public void setType(int type) {
        this.type = type;
    }

    /** Marks game requests (true) against pay requests (false); both are sent alike. */
    public void setGameRequest(boolean gameRequest) {
    }

    /** Sends the request in the background. */
    public void send() {
        final String requestUrl = url;
        final String requestBody = body;
        final int requestType = type;
        final NetworkWatchdog watchdog = new NetworkWatchdog(this, 30000, owner);
        watchdog.running = true;
        startTime = System.currentTimeMillis();
        watchdog.start();
        new Thread() {
            public void run() {
                byte[] reply;
                try {
                    reply = send(requestUrl, requestBody);
                } catch (Exception e) {
                    watchdog.cancelled = true;
                    watchdog.running = false;
                    GameCanvas.showNetworkError("网络连接失败,请稍后再试");
                    return;
                }
                watchdog.cancelled = true;
                watchdog.running = false;
                owner.receiveData(reply, requestType, reply.length);
            }
        }.start();
    }

    private static byte[] send(String url, String body) throws IOException {
        HttpConnection connection = (HttpConnection) Connector.open(url);
        try {
            connection.setRequestMethod(HttpConnection.POST);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            byte[] data = body == null ? new byte[0] : body.getBytes("utf-8");
            connection.setRequestProperty("Content-Length", String.valueOf(data.length));
            OutputStream out = connection.openOutputStream();
            out.write(data);
            out.close();
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.openInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                reply.write(buffer, 0, n);
            }
            in.close();
            return reply.toByteArray();
        } finally {
            connection.close();
        }
    }
}
