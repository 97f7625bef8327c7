// Stand-in for the native agent's complexity recording: while it records, the configured method
// of the profiled JVM is rewritten with the JDK's instrumentation and class file API to measure
// the duration of each call and the size of its first argument.
package com.zendeno.agent.standin;

import java.lang.classfile.ClassFile;
import java.lang.classfile.ClassHierarchyResolver;
import java.lang.classfile.ClassTransform;
import java.lang.classfile.CodeBuilder;
import java.lang.classfile.CodeElement;
import java.lang.classfile.CodeTransform;
import java.lang.classfile.TypeKind;
import java.lang.classfile.instruction.ReturnInstruction;
import java.lang.constant.ClassDesc;
import java.lang.constant.ConstantDescs;
import java.lang.constant.MethodTypeDesc;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.UnmodifiableClassException;
import java.lang.reflect.Array;
import java.security.ProtectionDomain;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Records one method at a time. The command {@code complexity} with the argument "class method
 * descriptor" starts recording that method, with an empty argument it stops. Each start and stop
 * is answered by a message of kind {@code complexity}: the process id (long), recording (boolean),
 * time in ms (long), class, method, descriptor (UTF), point count (int) and per point, the
 * complexity (long), the call count (int) and the calls' total time in ns (long). A start sends
 * no points, a stop the points recorded. The complexity is the size of the first argument if it
 * is a collection, map, array or char sequence, its value if it is a number, else 0.
 */
public class ComplexityProbe implements ClassFileTransformer {
    static final String COMPLEXITY = "complexity";
    private static final ClassDesc PROBE = ClassDesc.of(ComplexityProbe.class.getName());
    private static final Map<Long, long[]> points = new ConcurrentHashMap<>();
    private static ComplexityProbe recording;

    private final String className;
    private final String methodName;
    private final String descriptor;

    private ComplexityProbe(String className, String methodName, String descriptor) {
        this.className = className;
        this.methodName = methodName;
        this.descriptor = descriptor;
    }

    static synchronized void handle(SamplingAgent agent, String argument) {
        if (recording != null) {
            ComplexityProbe stopped = recording;
            recording = null;
            SamplingAgent.instrumentation.removeTransformer(stopped);
            stopped.retransform();
            if (argument.isEmpty()) {
                stopped.send(agent, false);
            }
        }
        if (!argument.isEmpty()) {
            String[] method = argument.split(" ");
            points.clear();
            recording = new ComplexityProbe(method[0], method[1], method[2]);
            SamplingAgent.instrumentation.addTransformer(recording, true);
            recording.retransform();
            recording.send(agent, true);
        }
    }

    private void retransform() {
        for (Class<?> loaded : SamplingAgent.instrumentation.getAllLoadedClasses()) {
            if (loaded.getName().equals(className)) {
                try {
                    SamplingAgent.instrumentation.retransformClasses(loaded);
                } catch (UnmodifiableClassException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void send(SamplingAgent agent, boolean on) {
        Map<Long, long[]> recorded = on ? Map.of() : Map.copyOf(points);
        agent.send(COMPLEXITY, out -> {
            out.writeLong(ProcessHandle.current().pid());
            out.writeBoolean(on);
            out.writeLong(System.currentTimeMillis());
            out.writeUTF(className);
            out.writeUTF(methodName);
            out.writeUTF(descriptor);
            out.writeInt(recorded.size());
            for (Map.Entry<Long, long[]> point : recorded.entrySet()) {
                out.writeLong(point.getKey());
                out.writeInt((int)point.getValue()[0]);
                out.writeLong(point.getValue()[1]);
            }
        });
        agent.flush();
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (loader == null || !className.replace('.', '/').equals(name)) {
            return null;
        }
        try {
            ClassFile classFile = ClassFile.of(ClassFile.ClassHierarchyResolverOption.of(ClassHierarchyResolver.defaultResolver().orElse(ClassHierarchyResolver.ofResourceParsing(loader))));
            return classFile.transformClass(classFile.parse(bytes), ClassTransform.transformingMethodBodies(
                method -> method.methodName().equalsString(methodName) && method.methodType().equalsString(descriptor),
                CodeTransform.ofStateful(MeasuringTransform::new)));
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Keeps the complexity and the start time in two new locals at the method's start and hands
     * them on before each return.
     */
    private class MeasuringTransform implements CodeTransform {
        private int complexitySlot;
        private int startSlot;

        @Override
        public void atStart(CodeBuilder builder) {
            MethodTypeDesc type = MethodTypeDesc.ofDescriptor(descriptor);
            if (type.parameterCount() == 0) {
                builder.lconst_0();
            } else {
                TypeKind kind = TypeKind.from(type.parameterType(0));
                builder.loadLocal(kind, builder.parameterSlot(0));
                if (kind == TypeKind.REFERENCE) {
                    builder.invokestatic(PROBE, "complexityOf", MethodTypeDesc.of(ConstantDescs.CD_long, ConstantDescs.CD_Object));
                } else {
                    builder.conversion(kind, TypeKind.LONG);
                }
            }
            complexitySlot = builder.allocateLocal(TypeKind.LONG);
            builder.lstore(complexitySlot);
            builder.invokestatic(ClassDesc.of(System.class.getName()), "nanoTime", MethodTypeDesc.of(ConstantDescs.CD_long));
            startSlot = builder.allocateLocal(TypeKind.LONG);
            builder.lstore(startSlot);
        }

        @Override
        public void accept(CodeBuilder builder, CodeElement element) {
            if (element instanceof ReturnInstruction) {
                builder.lload(complexitySlot);
                builder.lload(startSlot);
                builder.invokestatic(PROBE, "exit", MethodTypeDesc.of(ConstantDescs.CD_void, ConstantDescs.CD_long, ConstantDescs.CD_long));
            }
            builder.with(element);
        }
    }

    /**
     * Called by the measured method at its start.
     */
    public static long complexityOf(Object argument) {
        return switch (argument) {
            case Collection<?> collection -> collection.size();
            case Map<?, ?> map -> map.size();
            case CharSequence text -> text.length();
            case Number number -> number.longValue();
            case null, default -> argument != null && argument.getClass().isArray() ? Array.getLength(argument) : 0;
        };
    }

    /**
     * Called by the measured method before it returns.
     */
    public static void exit(long complexity, long start) {
        long time = System.nanoTime() - start;
        points.compute(complexity, (key, point) -> point == null ? new long[]{1, time} : new long[]{point[0] + 1, point[1] + time});
    }
}
