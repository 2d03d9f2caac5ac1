/*
 * Stand-in for the sequence-diagram viewer, the outside renderer that DrataNor feeds through
 * QSDEInterface. It accepts connections on a loopback port, one after another, and prints every
 * line it receives instead of drawing the diagram.
 */
package dratanor.stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class ViewerStub {

    /** Argument: the port to listen on. */
    public static void main(String[] args) throws IOException {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        while (true) {
            try (Socket soc = server.accept();
                    BufferedReader in = new BufferedReader(new InputStreamReader(soc.getInputStream()))) {
                String line;
                while ((line = in.readLine()) != null)
                    System.out.println(line);
            }
        }
    }
}
