/*
 * Tests sockets whose streams pass through overridable hooks: the server socket wraps each
 * accepted socket, and the connecting socket wraps its own streams. Each hook adds a different
 * constant to every byte, so the value that arrives shows which hooks it went through in each
 * direction. The two tests also check that the accepted socket refuses a channel and that both
 * sockets refuse urgent data.
 */
package quarovan.io.plugged;

import static org.junit.Assert.*;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PluggedSocketTest {
    private ServerSocket server;
    private Socket client;
    private Socket accepted;

    /**
     * The input filter adds k modulo 256 but passes -1 through, so end of stream is kept; only the
     * single-byte read is overridden.
     */
    private static InputStream add(InputStream in, int k) {
        return new FilterInputStream(in) {
            @Override
            public int read() throws IOException {
                int b = super.read();
                return b < 0 ? b : (b + k) & 0xFF;
            }
        };
    }

    /**
     * The output filter adds k, and write(int) keeps only the low eight bits.
     */
    private static OutputStream add(OutputStream out, int k) {
        return new FilterOutputStream(out) {
            @Override
            public void write(int b) throws IOException {
                super.write(b + k);
            }
        };
    }

    @Before
    public void connect() throws IOException {
        // The server binds an ephemeral port (0) on loopback with a backlog of 1.
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        server = new PluggedServerSocket(0, 1, lo) {
            @Override
            protected Socket plugAccept(Socket socket) {
                return new PluggedAcceptedSocket(socket) {
                    @Override
                    protected InputStream plugInputStream(InputStream in) {
                        return add(in, 1);
                    }

                    @Override
                    protected OutputStream plugOutputStream(OutputStream out) {
                        return add(out, 2);
                    }
                };
            }
        };
        // The client connects in its constructor, so the accept below returns at once; the 5
        // second timeouts stop a stalled test from hanging.
        client = new PluggedConnectedSocket(lo, server.getLocalPort()) {
            @Override
            protected InputStream plugInputStream(InputStream in) {
                return add(in, 4);
            }

            @Override
            protected OutputStream plugOutputStream(OutputStream out) {
                return add(out, 8);
            }
        };
        server.setSoTimeout(5000);
        accepted = server.accept();
        accepted.setSoTimeout(5000);
        client.setSoTimeout(5000);
    }

    @After
    public void close() throws IOException {
        client.close();
        accepted.close();
        server.close();
    }

    @Test(timeout = 20000)
    public void dataPassesThroughHooksBothWays() throws IOException {
        assertTrue(accepted instanceof PluggedAcceptedSocket);
        assertFalse(accepted.isClosed());

        client.getOutputStream().write(10);
        // The client's output adds 8 and the accepted socket's input adds 1: 10 + 8 + 1 = 19.
        assertEquals(10 + 8 + 1, accepted.getInputStream().read());
        accepted.getOutputStream().write(20);
        // In the other direction, the accepted socket's output adds 2 and the client's input adds
        // 4, giving 26.
        assertEquals(20 + 2 + 4, client.getInputStream().read());
        // The hooked streams are created once and the same objects are returned on later calls.
        assertSame(accepted.getInputStream(), accepted.getInputStream());
        assertSame(client.getOutputStream(), client.getOutputStream());

        accepted.close();
        assertTrue(accepted.isClosed());
        // Closing the accepted side ends the client's stream, and the input hook passes the -1
        // through unchanged.
        assertEquals(-1, client.getInputStream().read());
    }

    @Test(timeout = 20000)
    public void channelAndUrgentDataRefused() throws IOException {
        try {
            accepted.getChannel();
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        for (Socket s : new Socket[] { accepted, client }) {
            try {
                s.sendUrgentData(1);
                fail();
            } catch (UnsupportedOperationException expected) {
            }
        }
    }
}
