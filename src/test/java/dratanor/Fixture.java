/*
 * Helpers build a symbolic transition system in code, each creating one element and registering it
 * with this fixture's sts, so tests need no separate add calls. connect hangs a switch on its
 * source location, instantiate turns name/value pairs into an instantiated message, and start
 * attaches the parsers and opens a simulator, so the model must be complete before start. Every
 * simulator started here talks to one tree-solver stub over one loopback socket kept in static
 * state.
 */
package dratanor;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Logger;

import dratanor.sts.InstantiatedMessage;
import dratanor.sts.InteractionVariable;
import dratanor.sts.Location;
import dratanor.sts.LocationVariable;
import dratanor.sts.Message;
import dratanor.sts.MessageKind;
import dratanor.sts.Operation;
import dratanor.sts.OperationKind;
import dratanor.sts.Port;
import dratanor.sts.Switch;
import dratanor.sts.SymbolicTransitionSystem;
import dratanor.sts.Valuation;
import dratanor.stubs.TreeSolverStub;
import dratanor.types.Type;
import dratanor.types.TypeInstance;

/** Builds a model in code the way a caller does; the first location made is the initial one. */
public class Fixture {
    public final SymbolicTransitionSystem sts = new SymbolicTransitionSystem();
    public final Port port = new Port("port");
    /**
     * Static, so the socket and its stub thread outlive each fixture and are reused by later tests
     * in the same JVM.
     */
    private static Socket solver;

    /** A simulator of this model, connected to the tree-solver stand-in running in this JVM. */
    public DrataNor start() throws Exception {
        // Parse and type errors in the switch strings surface here, before the simulator is made.
        sts.attachParsersToSwitches();
        return new DrataNor(sts, solverSocket(), Logger.getLogger("test"));
    }

    /** One connection, shared by every simulator: the stand-in serves one connection at a time. */
    static synchronized Socket solverSocket() throws IOException {
        // Created on the first call only; synchronized keeps two concurrent first calls from
        // starting two stubs.
        if (solver == null) {
            // Port 0 lets the system pick a free port; the socket is bound to loopback with a
            // backlog of 50 pending connections.
            ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread t = new Thread(() -> {
                try {
                    TreeSolverStub.serve(server);
                } catch (IOException e) {
                    // A Runnable cannot throw checked exceptions, so an I/O failure is rethrown
                    // unchecked and ends the stub thread.
                    throw new UncheckedIOException(e);
                }
            });
            // A daemon thread does not keep the JVM alive after the tests finish, even while the
            // stub is still serving.
            t.setDaemon(true);
            t.start();
            // The server socket is already bound, so this connect succeeds even if the stub thread
            // has not yet reached accept.
            solver = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
        }
        return solver;
    }

    public Location location(String name) {
        Location l = new Location(name);
        sts.addLocation(l);
        if (sts.getCurrentLocation() == null)
            sts.setCurrentLocation(l);
        return l;
    }

    public LocationVariable locationVariable(String name, Type type, TypeInstance value) {
        // The variable's type is registered alongside it, so callers never call addType
        // themselves.
        sts.addType(type);
        LocationVariable v = new LocationVariable(name, type, value);
        sts.addVariable(v);
        return v;
    }

    public InteractionVariable interactionVariable(String name, Type type) {
        sts.addType(type);
        InteractionVariable v = new InteractionVariable(name, type);
        sts.addVariable(v);
        return v;
    }

    public Message message(String operation, OperationKind operationKind, MessageKind kind,
            InteractionVariable... vars) {
        // A new Operation is made on each call, so an input and an output built with the same name
        // carry separate Operation objects.
        Operation op = new Operation(operation, operationKind);
        sts.addOperation(op);
        Message m = new Message(operation, kind, op, port, new ArrayList<InteractionVariable>(Arrays.asList(vars)));
        sts.addMessage(m);
        return m;
    }

    public Message tau() {
        return Message.generateUnobservableMessageForPort(port);
    }

    public Switch connect(Location from, Location to, Message m, String restriction, String update) {
        // The Switch knows only its target; its source comes from being added to from's outgoing
        // switches.
        Switch s = new Switch(to, m, restriction, update);
        from.addOutgoingSwitch(s);
        sts.addSwitch(s);
        return s;
    }

    /** Pairs of interaction variable name and value. */
    public static InstantiatedMessage instantiate(Message m, Object... nameValues) {
        Valuation v = new Valuation();
        // Reads the arguments two at a time: instantiate(m, "amount", x) yields one entry, and no
        // pairs yield an empty valuation for messages without variables; an odd count throws
        // ArrayIndexOutOfBoundsException on the missing value.
        for (int i = 0; i < nameValues.length; i += 2)
            v.addSingleValuation((String) nameValues[i], (TypeInstance) nameValues[i + 1]);
        return new InstantiatedMessage(m, v);
    }
}
