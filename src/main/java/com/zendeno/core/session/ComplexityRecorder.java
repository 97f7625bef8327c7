package com.zendeno.core.session;

import com.zendeno.config.method.MethodKey;
import com.zendeno.core.comm.AgentConnection;
import com.zendeno.core.comm.messages.RecordingStateMessage;
import com.zendeno.core.data.cpu.ComplexityData;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Starts and stops complexity recording of a method in the profiled JVM and keeps what the
 * recordings found. The listener hears of each change of the recording state, on the agent
 * connection's thread, after the data has the recording that stopped.
 */
public class ComplexityRecorder {
    private final AgentConnection agent;
    private final Supplier<MethodKey> method;
    private final ComplexityData data = new ComplexityData();

    /**
     * @param method the method to record when recording starts
     */
    public ComplexityRecorder(AgentConnection agent, Supplier<MethodKey> method, Consumer<RecordingStateMessage> listener) {
        this.agent = agent;
        this.method = method;
        // This reader runs on the agent connection's thread. The stopped recording goes into the
        // data before the listener is told, so a listener that reads getData on a stop already
        // sees it.
        agent.addReader(RecordingStateMessage.KIND, in -> {
            RecordingStateMessage message = RecordingStateMessage.read(in);
            if (!message.isRecording()) {
                data.add(message.getRecord());
            }
            listener.accept(message);
        });
    }

    public ComplexityData getData() {
        return data;
    }

    public void setRecording(boolean on) {
        MethodKey key = method.get();
        try {
            // An empty argument means stop. Starting sends class name, method name and signature,
            // separated by spaces. The method supplier is asked on every call, including a stop.
            agent.send(RecordingStateMessage.KIND, on ? key.getClassName() + " " + key.getMethodName() + " " + key.getSignature() : "");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
