/*
 * Hands every accepted connection to an overridable hook before returning it, so subclasses can
 * replace or wrap it; the default returns it unchanged.
 */
package quarovan.io.plugged;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class PluggedServerSocket extends ServerSocket {
    public PluggedServerSocket(int port, int backlog, InetAddress bind) throws IOException {
        super(port, backlog, bind);
    }

    protected Socket plugAccept(Socket socket) {
        return socket;
    }

    @Override
    public Socket accept() throws IOException {
        return this.plugAccept(super.accept());
    }

}
