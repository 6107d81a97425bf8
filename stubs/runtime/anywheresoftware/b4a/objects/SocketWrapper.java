// Stand-in for the app's runtime (not its maker's code): the server socket that the app uses to find its address.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.SocketException;
import java.util.Collections;

public class SocketWrapper {
    public static class ServerSocketWrapper extends AbsObjectWrapper<ServerSocket> {
        public void Initialize(BA ba, int port, String eventName) throws IOException {
            setObject(new ServerSocket(port));
        }

        public void Close() throws IOException {
            getObject().close();
        }

        /** The first address that is not a loopback one, else 127.0.0.1. */
        public String GetMyIP() throws SocketException {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
                for (InetAddress address : Collections.list(ni.getInetAddresses()))
                    if (!address.isLoopbackAddress())
                        return address.getHostAddress();
            return "127.0.0.1";
        }
    }
}
