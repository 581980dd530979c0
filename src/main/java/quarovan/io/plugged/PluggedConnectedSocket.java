/*
 * Opens a client connection to the given address and port at construction, then lets subclasses
 * wrap its streams through overridable hooks. Each stream is wrapped once, on first request under
 * this object's lock, and cached. Urgent data is refused because it would bypass the wrapped
 * output stream.
 */
package quarovan.io.plugged;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

public class PluggedConnectedSocket extends Socket {
    private InputStream providedInput;
    private OutputStream providedOutput;

    public PluggedConnectedSocket(InetAddress addr, int port) throws IOException {
        super(addr, port);
    }

    protected InputStream plugInputStream(InputStream in) {
        return in;
    }

    protected OutputStream plugOutputStream(OutputStream out) {
        return out;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        synchronized (this) {
            if (this.providedInput == null) {
                // If the hook throws, the field stays null and a later call retries wrapping.
                this.providedInput = this.plugInputStream(super.getInputStream());
            }

            return providedInput;
        }
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        synchronized (this) {
            if (this.providedOutput == null) {
                this.providedOutput = this.plugOutputStream(super.getOutputStream());
            }

            return this.providedOutput;
        }
    }

    @Override
    public void sendUrgentData(int data) throws IOException {
        throw new UnsupportedOperationException("cannot send urget data, as it bypasses the plugged outputstream");
    }
}
