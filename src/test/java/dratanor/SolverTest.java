/*
 * Checks how the simulator gets values for interaction variables: findSolution returns a message
 * satisfying a switch's restriction, or null when none exists, and the values come back as
 * instances of each variable's type. Each test starts from L0 with total 10 and the interaction
 * variable amount, and most add self-loop inputs whose update adds amount to total. Further tests
 * cover the option that makes each solution differ from earlier ones, and how processQuiescence
 * narrows the states to those whose outputs have no solution.
 */
package dratanor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.namespace.QName;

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
import dratanor.types.ComplexType;
import dratanor.types.ComplexTypeInstance;
import dratanor.types.Enumeration;
import dratanor.types.EnumerationInstance;
import dratanor.types.ST_Boolean;
import dratanor.types.ST_PosInt;
import dratanor.types.ST_PosIntInstance;
import dratanor.types.ST_PseudoPosDouble;
import dratanor.types.ST_String;
import dratanor.types.TypedList;
import dratanor.types.TypedListInstance;

/** Jobs 6 and 7: solutions from the tree solver, always-new inputs and quiescence. */
class SolverTest {
    Fixture f;
    Location l0;
    InteractionVariable amount;

    @BeforeEach
    void model() {
        f = new Fixture();
        l0 = f.location("L0");
        f.locationVariable("total", new ST_PosInt(), new ST_PosIntInstance(10));
        amount = f.interactionVariable("amount", new ST_PosInt());
    }

    /**
     * Each call makes its own one-way input named name on a self-loop at L0, all sharing amount.
     */
    Switch input(String name, String restriction) {
        Message m = f.message(name, OperationKind.ONEWAY, MessageKind.INPUT, amount);
        return f.connect(l0, l0, m, restriction, "total = total + amount");
    }

    /**
     * Pairs the switch with the first current state, so the restriction reads that state's
     * variable values.
     */
    static InstantiatedMessage solve(DrataNor d, Switch s) throws Exception {
        return d.findSolution(new InstantiatedSwitch(s, d.getInstantiedLocations().iterator().next()));
    }

    static Object value(InstantiatedMessage im, String name) {
        return im.getValuation().getSingleInstance(name).getValue();
    }

    @Test
    void findSolutionAsksTheSolverOrEvaluates() throws Exception {
        Switch pay = input("pay", "amount > 0 && amount <= 100");
        Switch never = input("never", "amount > 5 && amount < 3");
        Switch rich = input("rich", "total > 5");
        Switch poor = input("poor", "total > 50");
        f.locationVariable("bag", new ComplexType(new QName("Bag"),
                new Object[][] {{"codes", new TypedList(new QName("Codes"), new ST_PosInt())}}),
                new ComplexTypeInstance(new Object[] {new TypedListInstance(new ArrayList<Object>(
                        Arrays.asList(new ST_PosIntInstance(5), new ST_PosIntInstance(6))))}));
        // bag.codes is [5, 6]: its size 2 plus the head of its tail, 6, fixes amount at 8.
        Switch listed = input("listed", "amount == bag.codes.size() + bag.codes.tail().head()");
        DrataNor d = f.start();
        assertEquals(8, value(solve(d, listed), "amount"));

        // Any amount from 1 to 100 may come back; processing it adds that amount to total 10.
        InstantiatedMessage im = solve(d, pay);
        int a = (Integer) value(im, "amount");
        assertTrue(a >= 1 && a <= 100, "amount " + a);
        d.processInstantiatedMessage(im);
        assertTrue(d.getStatus().contains("total(" + (10 + a) + ")"), d.getStatus());

        // No amount is both above 5 and below 3, so findSolution gives null.
        assertNull(solve(d, never));
        // The restriction reads only total, which is above 5, so a solution for the rich message
        // is returned.
        assertEquals(rich.getMessage(), solve(d, rich).getMessage());
        assertNull(solve(d, poor));
    }

    @Test
    void solutionsComeBackAsValuesOfTheirTypes() throws Exception {
        Enumeration stateType = new Enumeration(new QName("State"), new String[] {"open", "closed"});
        ComplexType reqType = new ComplexType(new QName("Req"),
                new Object[][] {{"id", new ST_PosInt()}, {"note", new ST_String()}});
        Message order = f.message("order", OperationKind.ONEWAY, MessageKind.INPUT,
                f.interactionVariable("flag", new ST_Boolean()),
                f.interactionVariable("state", stateType),
                f.interactionVariable("word", new ST_String()),
                f.interactionVariable("price", new ST_PseudoPosDouble()),
                f.interactionVariable("req", reqType));
        // With total 10, req.id must be 42; a price strictly between 2.5 and 2.7 with one
        // post-point digit can only be 2.6.
        Switch s = f.connect(l0, l0, order, "flag == true && state == closed@State && word == \"hello\" "
                + "&& price > 2.5 && price < 2.7 && req.id == total + 32", "");
        DrataNor d = f.start();

        InstantiatedMessage im = solve(d, s);
        assertEquals(true, value(im, "flag"));
        // An enumeration value comes back as its name, tied to the same Enumeration object that
        // declared it.
        assertEquals("closed", value(im, "state"));
        assertSame(stateType, ((EnumerationInstance) im.getValuation().getSingleInstance("state")).getEnumeration());
        assertEquals("hello", value(im, "word"));
        assertEquals(2.6, value(im, "price"));
        // A complex value holds its fields in declaration order, so id is element 0.
        Object[] req = (Object[]) ((ComplexTypeInstance) im.getValuation().getSingleInstance("req")).getValue();
        assertEquals(42, ((ST_PosIntInstance) req[0]).getValue());
        // The returned values satisfy the restriction they were solved for.
        assertTrue(d.checkSwitchRestriction(s, im));
    }

    @Test
    void alwaysNewInputs() throws Exception {
        Switch pick = input("pick", "amount >= 1 && amount <= 2");
        DrataNor d = f.start();
        // With new inputs required, each solution must differ from those found before on this
        // switch.
        d.setGlobalNewInputs(true);

        // amount can only be 1 or 2, so the two solutions are one of each.
        Object first = value(solve(d, pick), "amount");
        Object second = value(solve(d, pick), "amount");
        assertNotEquals(first, second);
        // A third call still returns a message once both values are used, and the stored solutions
        // stay at 2.
        assertNotNull(solve(d, pick));
        assertEquals(2, pick.getFoundSolutions().size());

        // With deletion on, solving once more leaves a single stored solution.
        pick.setAlwaysNewDeleteSolutions(true);
        assertNotNull(solve(d, pick));
        assertEquals(1, pick.getFoundSolutions().size());
    }

    /** L0 goes by two taus to L1, whose output has a solution, and to L2, whose output has none. */
    @Test
    void quiescenceKeepsOnlyQuiescentLocations() throws Exception {
        Location l1 = f.location("L1"), l2 = f.location("L2");
        Message tau = f.tau();
        f.connect(l0, l1, tau, "true", "");
        f.connect(l0, l2, tau, "true", "");
        Message ok = f.message("ok", OperationKind.ONEWAY, MessageKind.OUTPUT, amount);
        // amount == total is solvable, so L1 can still produce an output and is not quiescent.
        f.connect(l1, l1, ok, "amount == total", "");
        // amount cannot be both above and below total, so L2's output has no solution.
        f.connect(l2, l2, ok, "amount > total && amount < total", "");
        DrataNor d = f.start();
        assertEquals(2, d.getInstantiedLocations().size());

        // Only L2, with no solvable output, survives quiescence.
        d.processQuiescence(f.port);
        assertEquals(1, d.getInstantiedLocations().size());
        assertSame(l2, d.getInstantiedLocations().iterator().next().getLocation());

        Fixture g = new Fixture();
        Location only = g.location("L0");
        g.locationVariable("total", new ST_PosInt(), new ST_PosIntInstance(10));
        InteractionVariable n = g.interactionVariable("n", new ST_PosInt());
        // The single state's output n == total is solvable, so quiescence would leave no state and
        // is refused.
        g.connect(only, only, g.message("ok", OperationKind.ONEWAY, MessageKind.OUTPUT, n), "n == total", "");
        DrataNor busy = g.start();
        assertThrows(EmptyInstantiatedLocationsException.class, () -> busy.processQuiescence(g.port));
    }
}
