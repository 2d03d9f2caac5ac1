/*
 * A short example of a caller: it builds a small model in code, connects to the tree solver and
 * walks the model through an input, an output and quiescence.
 * Arguments: [solver host [solver port [viewer port]]], by default localhost 7777 and no viewer.
 */
package dratanor.example;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Logger;

import dratanor.DrataNor;
import dratanor.sts.InstantiatedSwitch;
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
import dratanor.types.ST_PosInt;
import dratanor.types.ST_PosIntInstance;

public class Example {

    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : "localhost";
        // Integer.parseInt throws NumberFormatException on a non-numeric port, which ends main
        // before any model is built.
        int solverPort = args.length > 1 ? Integer.parseInt(args[1]) : 7777;

        // Idle --pay?(amount)--> Paid --tau--> Check --pay!(sum)--> Idle, adding each amount to total.
        SymbolicTransitionSystem sts = new SymbolicTransitionSystem();
        Port port = new Port("shop");
        ST_PosInt posInt = new ST_PosInt();
        sts.addType(posInt);
        // total starts at 0, so the tau out of Paid, guarded by total > 0, is enabled only after
        // the input has added a positive amount.
        sts.addVariable(new LocationVariable("total", posInt, new ST_PosIntInstance(0)));
        InteractionVariable amount = new InteractionVariable("amount", posInt);
        InteractionVariable sum = new InteractionVariable("sum", posInt);
        sts.addVariable(amount);
        sts.addVariable(sum);
        Operation pay = new Operation("pay", OperationKind.REQUESTRESPONSE);
        sts.addOperation(pay);
        // Input and output share the request-response operation pay and the port; they differ in
        // kind and in the interaction variable they carry, amount in and sum out.
        Message in = new Message("pay", MessageKind.INPUT, pay, port, new ArrayList<InteractionVariable>(Arrays.asList(amount)));
        Message out = new Message("pay", MessageKind.OUTPUT, pay, port, new ArrayList<InteractionVariable>(Arrays.asList(sum)));
        sts.addMessage(in);
        sts.addMessage(out);
        Location idle = new Location("Idle"), paid = new Location("Paid"), check = new Location("Check");
        sts.addLocation(idle);
        sts.addLocation(paid);
        sts.addLocation(check);
        // Each Switch takes its target location, message, restriction and update; its source is
        // set only by the addOutgoingSwitch calls below, and an empty update changes no variable.
        Switch[] switches = {
            new Switch(paid, in, "amount > 0 && amount <= 100", "total = total + amount"),
            new Switch(check, Message.generateUnobservableMessageForPort(port), "total > 0", ""),
            new Switch(idle, out, "sum == total", ""),
        };
        idle.addOutgoingSwitch(switches[0]);
        paid.addOutgoingSwitch(switches[1]);
        check.addOutgoingSwitch(switches[2]);
        for (Switch s : switches)
            sts.addSwitch(s);
        // The current location must be set before attachParsersToSwitches, which refuses a model
        // without one with NonConsistentSTSException; the strings are parsed there, so a bad
        // restriction or update fails here rather than during the walk.
        sts.setCurrentLocation(idle);
        sts.attachParsersToSwitches();

        // Idle has no outgoing tau, so the simulator starts with the single state Idle with total
        // 0.
        DrataNor d = new DrataNor(sts, new Socket(host, solverPort), Logger.getLogger("example"));
        if (args.length > 2)
            d.setDisplaySocket(new Socket(host, Integer.parseInt(args[2])), "Example");
        // Turned on before any step, so that the steps below are recorded for
        // suspensionTraceAsQSDE.
        d.setRemeberSuspensionTrace(true);

        // The only input is pay? from Idle; findSolution asks the solver for an amount with 0 <
        // amount <= 100, and processing it adds that amount to total.
        InstantiatedSwitch input = d.getCurrentInputSwitches().iterator().next();
        d.processInstantiatedMessage(d.findSolution(input));
        // The output pay! leaves Check, which Paid reaches only through the tau; findSolution then
        // picks sum equal to total.
        InstantiatedSwitch output = d.getCurrentOutputSwitches().iterator().next();
        d.processInstantiatedMessage(d.findSolution(output));
        // Back at Idle, which has no output switch, quiescence on the port keeps that state.
        d.processQuiescence(port);

        System.out.println(d.getStatus());
        System.out.println(d.getCoverageStatus());
        System.out.println(d.asDotFormat());
        System.out.println(d.suspensionTraceAsQSDE());
    }
}
