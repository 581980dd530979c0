/*
 * Wraps an already existing socket, forwarding nearly every Socket call to it while letting
 * subclasses wrap its streams. The first call to getInputStream or getOutputStream passes the
 * backing stream through the matching plug hook, then caches the result, so later calls return the
 * same wrapped stream. The inherited socket state is closed at construction, and methods that
 * would reach the connection outside the plugged streams, getChannel and sendUrgentData, throw
 * instead. Closing this object closes the backing socket.
 */
package quarovan.io.plugged;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.channels.SocketChannel;

public class PluggedAcceptedSocket extends Socket {
    /**
     * Receives every forwarded call; the constructor does not check it for null, so a null value
     * fails with NullPointerException on first use.
     */
    private final Socket backing;

    /**
     * Null until the first successful getter call; if a plug hook throws, the field stays null and
     * the next call runs the hook again.
     */
    private InputStream pluggedInput;
    private OutputStream pluggedOutput;

    public PluggedAcceptedSocket(Socket backing) {
        this.backing = backing;

        // Any IOException from this close is ignored, so the constructor itself never throws.
        try {
            super.close();
        } catch (IOException exc) {
            /* the inherited socket is never used, all calls go to the backing socket */
        }
    }

    /**
     * Default is the identity, so without an override reads go straight to the backing stream. It
     * runs while this object's monitor is held, so it blocks close and the synchronized option
     * methods until it returns.
     */
    protected InputStream plugInputStream(InputStream in) {
        return in;
    }

    protected OutputStream plugOutputStream(OutputStream out) {
        return out;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // The lock makes two threads racing on the first call share one wrapped stream instead of
        // each wrapping the backing stream separately.
        synchronized (this) {
            if (this.pluggedInput == null) {
                this.pluggedInput = this.plugInputStream(this.backing.getInputStream());
            }

            return pluggedInput;
        }
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        // Same lazy pattern as the input side: for example, three calls from different threads
        // produce one call to plugOutputStream and three identical results.
        synchronized (this) {
            if (this.pluggedOutput == null) {
                this.pluggedOutput = this.plugOutputStream(this.backing.getOutputStream());
            }

            return this.pluggedOutput;
        }
    }

    @Override
    public synchronized void close() throws IOException {
        this.backing.close();
    }

    @Override
    public SocketChannel getChannel() {
        // There is no fallback such as returning null; callers must use the stream getters.
        throw new UnsupportedOperationException(); // sockets were plugged
    }

    @Override
    public InetAddress getInetAddress() {
        return this.backing.getInetAddress();
    }

    @Override
    public boolean getKeepAlive() throws SocketException {
        return this.backing.getKeepAlive();
    }

    @Override
    public InetAddress getLocalAddress() {
        return this.backing.getLocalAddress();
    }

    @Override
    public int getLocalPort() {
        return this.backing.getLocalPort();
    }

    @Override
    public SocketAddress getLocalSocketAddress() {
        return this.backing.getLocalSocketAddress();
    }

    @Override
    public boolean getOOBInline() throws SocketException {
        return this.backing.getOOBInline();
    }

    @Override
    public int getPort() {
        return this.backing.getPort();
    }

    @Override
    public synchronized int getReceiveBufferSize() throws SocketException {
        return this.backing.getReceiveBufferSize();
    }

    @Override
    public SocketAddress getRemoteSocketAddress() {
        return this.backing.getRemoteSocketAddress();
    }

    @Override
    public boolean getReuseAddress() throws SocketException {
        return this.backing.getReuseAddress();
    }

    @Override
    public synchronized int getSendBufferSize() throws SocketException {
        return this.backing.getSendBufferSize();
    }

    @Override
    public int getSoLinger() throws SocketException {
        return this.backing.getSoLinger();
    }

    @Override
    public synchronized int getSoTimeout() throws SocketException {
        return this.backing.getSoTimeout();
    }

    @Override
    public boolean getTcpNoDelay() throws SocketException {
        return this.backing.getTcpNoDelay();
    }

    @Override
    public int getTrafficClass() throws SocketException {
        return this.backing.getTrafficClass();
    }

    @Override
    public boolean isBound() {
        return this.backing.isBound();
    }

    @Override
    public boolean isClosed() {
        return this.backing.isClosed();
    }

    @Override
    public boolean isConnected() {
        return this.backing.isConnected();
    }

    @Override
    public boolean isInputShutdown() {
        return this.backing.isInputShutdown();
    }

    @Override
    public boolean isOutputShutdown() {
        return this.backing.isOutputShutdown();
    }

    @Override
    public void sendUrgentData(int data) throws IOException {
        // An unchecked exception, not an IOException, so callers catching only IOException do not
        // handle it.
        throw new UnsupportedOperationException("cannot send urget data, as it bypasses the plugged outputstream");
    }

    @Override
    public void setKeepAlive(boolean on) throws SocketException {
        this.backing.setKeepAlive(on);
    }

    @Override
    public void setOOBInline(boolean on) throws SocketException {
        this.backing.setOOBInline(on);
    }

    @Override
    public void setPerformancePreferences(int connectionTime, int latency, int bandwidth) {
        this.backing.setPerformancePreferences(connectionTime, latency, bandwidth);
    }

    @Override
    public synchronized void setReceiveBufferSize(int size) throws SocketException {
        this.backing.setReceiveBufferSize(size);
    }

    @Override
    public void setReuseAddress(boolean on) throws SocketException {
        this.backing.setReuseAddress(on);
    }

    @Override
    public synchronized void setSendBufferSize(int size) throws SocketException {
        this.backing.setSendBufferSize(size);
    }

    @Override
    public void setSoLinger(boolean on, int linger) throws SocketException {
        this.backing.setSoLinger(on, linger);
    }

    @Override
    public synchronized void setSoTimeout(int timeout) throws SocketException {
        this.backing.setSoTimeout(timeout);
    }

    @Override
    public void setTcpNoDelay(boolean on) throws SocketException {
        this.backing.setTcpNoDelay(on);
    }

    @Override
    public void setTrafficClass(int tc) throws SocketException {
        this.backing.setTrafficClass(tc);
    }

    @Override
    public void shutdownInput() throws IOException {
        this.backing.shutdownInput();
    }

    @Override
    public void shutdownOutput() throws IOException {
        this.backing.shutdownOutput();
    }

    @Override
    public String toString() {
        // Logs show the backing socket's description rather than the inherited closed one.
        return this.backing.toString();
    }

    @Override
    public void bind(SocketAddress bindpoint) throws IOException {
        // Binding and connecting go to the backing socket so the closed inherited state is never
        // touched; on an already connected backing socket these typically fail with its own
        // exception.
        this.backing.bind(bindpoint);
    }

    @Override
    public void connect(SocketAddress endpoint) throws IOException {
        this.backing.connect(endpoint);
    }

    @Override
    public void connect(SocketAddress endpoint, int timeout) throws IOException {
        this.backing.connect(endpoint, timeout);
    }
}
