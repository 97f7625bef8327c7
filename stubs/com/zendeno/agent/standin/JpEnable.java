// Stand-in for the jpenable attach tool: lists the local JVMs and loads the stand-in agent
// (SamplingAgent, from the agent jar this class runs from) into one of them with the Attach API.
package com.zendeno.agent.standin;

import com.sun.tools.attach.AgentInitializationException;
import com.sun.tools.attach.AgentLoadException;
import com.sun.tools.attach.AttachNotSupportedException;
import com.sun.tools.attach.VirtualMachine;
import com.sun.tools.attach.VirtualMachineDescriptor;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Properties;

/**
 * {@code jpenable --list} prints {@code <jvms>} with a {@code <process pid="" name=""/>} for each
 * local JVM but this one. {@code jpenable --pid=PID [--port=PORT]} loads the agent into that JVM,
 * once, and prints {@code <connection pid="" name="" port=""/>} with the loopback port the agent
 * listens on. A JVM that can't be attached (gone, or attach disabled) exits with 1, an agent that
 * doesn't load with 2; the reason goes to standard error.
 */
public class JpEnable {

    public static void main(String[] args) throws URISyntaxException {
        String pid = null;
        String port = "0";
        for (String arg : args) {
            if (arg.equals("--list")) {
                list();
                return;
            } else if (arg.startsWith("--pid=")) {
                pid = arg.substring("--pid=".length());
            } else if (arg.startsWith("--port=")) {
                port = arg.substring("--port=".length());
            }
        }
        if (pid == null) {
            System.err.println("usage: jpenable --list | --pid=PID [--port=PORT]");
            System.exit(1);
        }
        enable(pid, port);
    }

    private static void list() {
        String self = String.valueOf(ProcessHandle.current().pid());
        StringBuilder xml = new StringBuilder("<jvms>\n");
        for (VirtualMachineDescriptor descriptor : VirtualMachine.list()) {
            if (!descriptor.id().equals(self)) {
                xml.append("  <process pid=\"").append(descriptor.id()).append("\" name=\"").append(escape(descriptor.displayName())).append("\"/>\n");
            }
        }
        System.out.print(xml.append("</jvms>\n"));
    }

    private static void enable(String pid, String port) throws URISyntaxException {
        String agentJar = new File(JpEnable.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getAbsolutePath();
        VirtualMachine vm;
        try {
            vm = VirtualMachine.attach(pid);
        } catch (AttachNotSupportedException | IOException e) {
            System.err.println("Could not attach to JVM " + pid + ": " + e.getMessage());
            System.exit(1);
            return;
        }
        try {
            vm.loadAgent(agentJar, port);
            Properties properties = vm.getSystemProperties();
            System.out.println("<connection pid=\"" + pid + "\" name=\"" + escape(properties.getProperty("sun.java.command", ""))
                    + "\" port=\"" + properties.getProperty(SamplingAgent.PORT_PROPERTY) + "\"/>");
        } catch (AgentLoadException | AgentInitializationException | IOException e) {
            System.err.println("Could not load the agent into JVM " + pid + ": " + e.getMessage());
            System.exit(2);
        } finally {
            try {
                vm.detach();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
