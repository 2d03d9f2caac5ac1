/*
 * Drives the simulator over a small model rebuilt before each test, checking the set of
 * instantiated locations, each a location with its variable values, as taus are followed, messages
 * processed and steps undone. Other tests check the candidate switches offered for the current
 * states, coverage figures, the suspension trace and its text, the lines sent to a
 * sequence-diagram viewer and the DOT export. The simulator is created by f.start(), so every
 * model change has to come before it.
 */
package dratanor;

import static dratanor.Fixture.instantiate;
import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dratanor.DrataNor.EmptyInstantiatedLocationsException;
import dratanor.sts.InstantiatedMessage;
import dratanor.sts.InstantiatedSwitch;
import dratanor.sts.InteractionVariable;
import dratanor.sts.Location;
import dratanor.sts.Message;
import dratanor.sts.MessageKind;
import dratanor.sts.OperationKind;
import dratanor.sts.Switch;
import dratanor.types.ST_PosInt;
import dratanor.types.ST_PosIntInstance;

/**
 * Jobs 3 to 5 and 8 to 14. S0 has an enabled tau to Idle and a disabled one to Never. Idle takes
 * the request-response input order?(amount) to Busy, which answers order!(amount), and the
 * one-way input inc?() that counts up.
 */
class SimulatorTest {
    Fixture f;
    Location s0, idle, busy, never;
    Message order, answer, inc;
    Switch orderIn;
    DrataNor d;

    @BeforeEach
    void start() throws Exception {
        f = new Fixture();
        // S0 is made first, so it is the initial location; the others are reached only through
        // switches.
        s0 = f.location("S0");
        idle = f.location("Idle");
        busy = f.location("Busy");
        never = f.location("Never");
        f.locationVariable("count", new ST_PosInt(), new ST_PosIntInstance(0));
        InteractionVariable amount = f.interactionVariable("amount", new ST_PosInt());
        order = f.message("order", OperationKind.REQUESTRESPONSE, MessageKind.INPUT, amount);
        // The answer is a distinct Message object with the same operation name, taking the
        // request-response pair back from Busy.
        answer = f.message("order", OperationKind.REQUESTRESPONSE, MessageKind.OUTPUT, amount);
        inc = f.message("inc", OperationKind.ONEWAY, MessageKind.INPUT);
        f.connect(s0, idle, f.tau(), "true", "");
        // count is 0 when S0 is left at start, so this tau is disabled there.
        f.connect(s0, never, f.tau(), "count > 5", "");
        orderIn = f.connect(idle, busy, order, "amount > 0", "count = count + amount");
        f.connect(busy, idle, answer, "amount == count", "");
        f.connect(idle, idle, inc, "true", "count = count + 1");
        // Creating the simulator takes the enabled tau at once, so each test begins at Idle with
        // count 0.
        d = f.start();
    }

    static InstantiatedMessage order(Message m, int amount) {
        return instantiate(m, "amount", new ST_PosIntInstance(amount));
    }

    @Test
    void startFollowsEnabledTausOnly() {
        assertEquals(1, d.getInstantiedLocations().size());
        assertSame(idle, d.getInstantiedLocations().iterator().next().getLocation());
        // S0 counts one visit although it is not kept as a state.
        assertEquals(1, s0.getVistedCount());
        assertEquals(0, never.getVistedCount());
    }

    /** Each branch is taken from the state before the step, whatever an earlier branch updated. */
    @Test
    void everyBranchIsKept() throws Exception {
        Fixture g = new Fixture();
        // Trace: from S with count 0 both taus fire, giving A and B with count 1; on go only A has
        // switches, to A and to B, each taking count from 1 to 2, while B is dropped, so two
        // states remain, both out of A.
        Location s = g.location("S"), a = g.location("A"), b = g.location("B");
        g.locationVariable("count", new ST_PosInt(), new ST_PosIntInstance(0));
        Message go = g.message("go", OperationKind.ONEWAY, MessageKind.INPUT);
        for (Location target : new Location[] {a, b}) {
            g.connect(s, target, g.tau(), "count == 0", "count = count + 1");
            g.connect(a, target, go, "count == 1", "count = count + 1");
        }
        DrataNor branching = g.start();
        assertEquals(2, branching.getInstantiedLocations().size());
        branching.processInstantiatedMessage(instantiate(go));
        assertEquals(2, branching.getInstantiedLocations().size());
    }

    @Test
    void statusListsTheStates() {
        // The status gives the number of states, then one line per state with its variable values.
        assertEquals("1 instantiated location(s):\nLocation Idle: count(0)", d.getStatus());
    }

    @Test
    void processingMessages() throws Exception {
        // count 0 + 5 gives Busy with count 5.
        d.processInstantiatedMessage(order(order, 5));
        assertEquals("1 instantiated location(s):\nLocation Busy: count(5)", d.getStatus());
        // Busy's answer needs amount == count, which is 5, so 4 leaves no state and the step is
        // refused with EmptyInstantiatedLocationsException.
        assertThrows(EmptyInstantiatedLocationsException.class, () -> d.processInstantiatedMessage(order(answer, 4)));
    }

    @Test
    void undoGoesBackOneBackedUpStep() throws Exception {
        d.processInstantiatedMessage(instantiate(inc));
        assertTrue(d.getStatus().endsWith("count(1)"));
        // undo returns to count 0 from before the inc.
        d.undo();
        assertTrue(d.getStatus().endsWith("count(0)"), d.getStatus());

        d.processInstantiatedMessage(instantiate(inc));
        // This step makes no backup, so undo goes past it to the state before the backed-up inc:
        // count 2 falls back to 0.
        d.processInstantiatedMessageNoBackup(instantiate(inc));
        assertTrue(d.getStatus().endsWith("count(2)"));
        d.undo();
        assertTrue(d.getStatus().endsWith("count(0)"), d.getStatus());
    }

    @Test
    void randomSolutionsAndRestrictionChecks() throws Exception {
        // With 50 a value satisfying amount > 0 comes back; with 0 the call gives null.
        InstantiatedMessage im = d.findRandomSolution(orderIn, 50);
        assertTrue((Integer) im.getValuation().getSingleInstance("amount").getValue() > 0);
        // checkSwitchRestriction evaluates the switch's restriction against the given values: 3 >
        // 0 holds, 0 > 0 does not.
        assertTrue(d.checkSwitchRestriction(orderIn, order(order, 3)));
        assertFalse(d.checkSwitchRestriction(orderIn, order(order, 0)));
        assertNull(d.findRandomSolution(orderIn, 0));
    }

    @Test
    void enabledCandidates() throws Exception {
        // At Idle both inputs, order and inc, are offered, and no output.
        Set<Message> inputs = new HashSet<Message>();
        for (InstantiatedSwitch is : d.getCurrentInputSwitches())
            inputs.add(is.getSwitch().getMessage());
        assertEquals(Set.of(order, inc), inputs);
        assertTrue(d.getCurrentOutputSwitches().isEmpty());
        d.processInstantiatedMessage(order(order, 5));
        // After the order the state is Busy, whose only output is the answer.
        assertSame(answer, d.getCurrentOutputSwitches().iterator().next().getSwitch().getMessage());
    }

    @Test
    void coverageAfterAWalk() throws Exception {
        d.processInstantiatedMessage(order(order, 5));
        // Three of four locations visited (S0, Idle, Busy) give 75.0; two of five switches taken
        // (the tau to Idle and order) give 40.0.
        assertEquals(75.0, d.getLocationCoverage());
        assertEquals(40.0, d.getSwitchCoverage());
        String status = d.getCoverageStatus();
        assertTrue(status.contains("Location Never: 0 visit(s)."), status);
        assertTrue(status.contains("75.0 % location coverage."), status);
        assertTrue(status.contains("40.0 % switch coverage."), status);
    }

    @Test
    void suspensionTrace() throws Exception {
        d.setRemeberSuspensionTrace(true);
        d.processInstantiatedMessage(order(order, 5));
        d.processInstantiatedMessage(order(answer, 5));
        d.processQuiescence(f.port);
        // Three entries: the input, the output and the quiescence.
        assertEquals(3, d.getSuspensionTrace().size());
        // In the text the request order? and its answer order! share one line, and quiescence
        // becomes a [c:quiescence] block.
        assertEquals("a:Jambition[a]\ni:SUT[a]\n\n"
                + "a:order!(amount(5))=i.order?(amount(5))\n"
                + "[c:quiescence]\na:\n[/c]\n", d.suspensionTraceAsQSDE());
    }

    @Test
    void liveSequenceDiagram() throws Exception {
        // The viewer's connection waits in the backlog of 1 until the accept below, and the lines
        // written meanwhile wait in the connection until read.
        try (ServerSocket viewer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            d.setDisplaySocket(new Socket(InetAddress.getLoopbackAddress(), viewer.getLocalPort()), "Shop");
            d.processInstantiatedMessage(order(order, 5));
            d.processInstantiatedMessage(order(answer, 5));
            d.processInstantiatedMessage(instantiate(inc));
            d.processQuiescence(f.port);
            BufferedReader in = new BufferedReader(new InputStreamReader(viewer.accept().getInputStream()));
            // The first line is the name given to setDisplaySocket, then the header; the one-way
            // inc shows as a:>i.inc?() followed by i:stop, before the quiescence block.
            String[] expected = {"Shop", "a:Shop[a]", "i:SUT[a]", "",
                "a:order!(amount(5))=i.order?(amount(5))", "a:>i.inc?()", "i:stop",
                "[c:quiescence]", "a:", "[/c]"};
            for (String line : expected)
                assertEquals(line, in.readLine());
        }
    }

    @Test
    void dotExport() {
        // Each switch becomes an edge source -> target whose label holds the message with ? or !,
        // its interaction variables with types in angle brackets, the restriction in brackets and
        // the update, split by \n escapes; an empty update leaves the label ending after the last
        // \n.
        String dot = d.asDotFormat();
        assertTrue(dot.startsWith("digraph STS {\n") && dot.endsWith("}\n"), dot);
        assertTrue(dot.contains("Idle -> Busy [label = \"order?<amount:ST_PosInt>\\n[amount > 0]\\ncount = count + amount\"];\n"), dot);
        assertTrue(dot.contains("Busy -> Idle [label = \"order!<amount:ST_PosInt>\\n[amount == count]\\n\"];\n"), dot);
        assertTrue(dot.contains("Idle -> Idle [label = \"inc?<>\\n[true]\\ncount = count + 1\"];\n"), dot);
    }
}
