/*
 * Streams a sequence diagram of simulator traffic to a peer over a socket, and can also render a
 * whole recorded trace as the same diagram text without a socket. The constructor wraps the
 * socket's streams in an auto-flushing writer and a reader. initialiseSequenceDiagram must be
 * called first: it sends the diagram name and the two participant declarations, and each later
 * updateSequenceDiagram call adds one event. A request-response input is not sent when it arrives;
 * its text is held until the matching output comes, and the two are then written as a single line.
 * Any message kind outside the supported cases ends the process.
 */
package dratanor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import dratanor.sts.InstantiatedMessage;
import dratanor.sts.MessageKind;
import dratanor.sts.OperationKind;

public class QSDEInterface {
    private Socket soc;
    private PrintWriter out = null;
    private BufferedReader in = null;
    /**
     * Text of the latest request-response input, kept so the next request-response output can be
     * paired with it. Each such input overwrites it, and it is null until the first one arrives.
     */
    private String inputString;

    public QSDEInterface(Socket soc, Logger logger) throws IOException {
        this.soc = soc;
        // Auto-flush is on, so every println reaches the socket at once and the peer sees each
        // event as soon as it is produced.
        out = new PrintWriter(soc.getOutputStream(), true);
        in = new BufferedReader(new InputStreamReader(soc.getInputStream()));

    }

    public void initialiseSequenceDiagram(String name) {
        out.println(name);
        // The literal ends in a newline and println adds another, so a blank line follows the two
        // participant declarations.
        out.println("a:" + name + "[a]\n" +
                "i:SUT[a]\n");

    }

    public void updateSequenceDiagram(InstantiatedMessage ime) {

        StringBuffer sb = new StringBuffer();
        if (ime.getMessage().getKind() == MessageKind.INPUT &&
                ime.getMessage().getOperation().getKind() == OperationKind.REQUESTRESPONSE) {
            // Returning here means nothing is sent for this input; it is written later, inside the
            // line for its output.
            inputString = ime.toString();
            return;
        }
        else if (ime.getMessage().getKind() == MessageKind.OUTPUT &&
                ime.getMessage().getOperation() == null) {
            // An output whose operation is null is treated as quiescence. This test comes before
            // the request-response output test, which calls getKind() on the operation and could
            // not handle null.
            sb.append("[c:quiescence]\n" +
                    "a:\n" +
                    "[/c]");
        }
        else if (ime.getMessage().getKind() == MessageKind.OUTPUT &&
                ime.getMessage().getOperation().getKind() == OperationKind.REQUESTRESPONSE) {
            // Pairs the output with the stored input; for an output printing as "r" and a stored
            // input printing as "q" the line is "a:r=i.q".
            sb.append("a:");
            sb.append(ime.toString());
            sb.append("=i.");
            sb.append(inputString);
        }
        else if (ime.getMessage().getKind() == MessageKind.INPUT &&
                ime.getMessage().getOperation().getKind() == OperationKind.ONEWAY) {
            sb.append("a:>i.");
            sb.append(ime.toString());
            sb.append("\n" +
                    "i:stop");
        }
        else {
            // Every other kind and operation combination prints this message and exits the JVM
            // with status 1.
            System.err.println("Only Request-Response and One-Way supported by the QSDEInterface!");
            System.exit(1);
        }
        // Reached only by the three emitting branches, because the input branch returns early and
        // the last branch exits.
        out.println(sb.toString());

    }

    /**
     * Builds the complete diagram text for a recorded trace using the same event formats as the
     * live updates, one entry per event. It writes a fixed header first and then walks the trace
     * in order.
     */
    public static String suspensionTraceAsQSDE(List<InstantiatedMessage> suspensionTrace) {
        StringBuffer sb = new StringBuffer();

        sb.append("a:Jambition[a]\n" +
                "i:SUT[a]\n\n");

        Iterator<InstantiatedMessage> it = suspensionTrace.iterator();
        while (it.hasNext()) {
            InstantiatedMessage ime = it.next();
            if (ime.getMessage().getKind() == MessageKind.INPUT &&
                    ime.getMessage().getOperation().getKind() == OperationKind.REQUESTRESPONSE) {
                // Consumes the following trace element as the reply, so every request-response
                // input must be followed directly by its output. A trailing input with no
                // successor makes next() throw NoSuchElementException. Outputs taken here never
                // reach the branches below.
                InstantiatedMessage ret = it.next();
                sb.append("a:");
                sb.append(ret.toString());
                sb.append("=i.");
                sb.append(ime.toString());
                sb.append('\n');
            }
            else if (ime.getMessage().getKind() == MessageKind.INPUT &&
                    ime.getMessage().getOperation().getKind() == OperationKind.ONEWAY) {
                sb.append("a:>i.");
                sb.append(ime.toString());
                sb.append("\n" +
                        "i:stop");
                sb.append('\n');
            }
            else if (ime.getMessage().getKind() == MessageKind.OUTPUT &&
                ime.getMessage().getOperation() == null) {
                // Quiescence is written the same way as in the live diagram but ends with a
                // newline, like every other entry here.
                sb.append("[c:quiescence]\n" +
                        "a:\n" +
                        "[/c]\n");
            }
            else {
                // A request-response output not consumed by the first branch, or any other kind,
                // ends up here and stops the JVM.
                System.err.println("Only Request-Response and One-Way supported the QSDEInterface!");
                System.exit(1);
            }
        }
        return sb.toString();
    }

}
