/*
 * Compiles one Java source string into class files held in memory, using the system Java compiler
 * with the running program's class path. A forwarding file manager catches every class file javac
 * produces into a map of byte streams keyed by class name. On failure, each error is written to
 * the report under the trimmed source line it points at, and a CodeEditorException ends the call.
 * On success, every class file collected is passed to the context.
 */
package com.zendeno.config.script;

import com.welneria.codeeditor.common.CodeEditorException;
import com.zendeno.config.CompilationContext;
import com.zendeno.config.report.ReportWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.FileObject;
import javax.tools.ForwardingJavaFileManager;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 * Compiles the source of a script class in memory with the JDK's compiler, against the class path
 * of this program.
 */
public class ScriptCompiler {

    /**
     * Compiles the class and hands its class files to the context. Each error goes to the report
     * after the source line it is about, and the compilation fails.
     */
    public static void compile(String className, String source, CompilationContext context, ReportWriter reportWriter)
            throws IOException, CodeEditorException {
        // Returns null when the runtime has no compiler, so this needs a JDK rather than a plain
        // runtime.
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
        // Keyed by javac's class name and kept in output order; a source with inner or anonymous
        // classes adds one entry per class, such as Foo$1 next to Foo.
        Map<String, ByteArrayOutputStream> classFiles = new LinkedHashMap<>();
        // Closing the file manager does not affect the collected bytes, because they sit in the
        // in-memory streams and are copied out after this block.
        try (StandardJavaFileManager standardManager = compiler.getStandardFileManager(diagnostics, null, null)) {
            ForwardingJavaFileManager<StandardJavaFileManager> fileManager = new ForwardingJavaFileManager<>(standardManager) {
                @Override
                public JavaFileObject getJavaFileForOutput(Location location, String name, JavaFileObject.Kind kind, FileObject sibling) {
                    // kind.extension is ".class" for class output, so each output object gets a
                    // path-like URI ending in .class.
                    return new SimpleJavaFileObject(URI.create("mem:///" + name.replace('.', '/') + kind.extension), kind) {
                        @Override
                        public OutputStream openOutputStream() {
                            // The stream is stored before javac writes to it; its bytes are read
                            // only once compilation has ended.
                            ByteArrayOutputStream classFile = new ByteArrayOutputStream();
                            classFiles.put(name, classFile);
                            return classFile;
                        }
                    };
                }
            };
            // The URI path ends in className plus ".java", which satisfies javac's rule that a
            // public class sits in a file of its own name.
            JavaFileObject sourceFile = new SimpleJavaFileObject(URI.create("string:///" + className.replace('.', '/') + JavaFileObject.Kind.SOURCE.extension), JavaFileObject.Kind.SOURCE) {
                @Override
                public CharSequence getCharContent(boolean ignoreEncodingErrors) {
                    return source;
                }
            };
            // The running program's class path, so scripts can refer to its types, such as the
            // MethodInterceptor interface.
            List<String> options = List.of("-classpath", System.getProperty("java.class.path"));
            // call() returns false when there is any error, and only then are the diagnostics
            // reported.
            if (!compiler.getTask(null, fileManager, diagnostics, options, null, List.of(sourceFile)).call()) {
                List<String> lines = source.lines().toList();
                for (Diagnostic<? extends JavaFileObject> diagnostic : diagnostics.getDiagnostics()) {
                    // Only errors are written; warnings are dropped.
                    if (diagnostic.getKind() == Diagnostic.Kind.ERROR) {
                        if (diagnostic.getLineNumber() != Diagnostic.NOPOS) {
                            reportWriter.writeLine(lines.get((int) diagnostic.getLineNumber() - 1).trim());
                        }
                        // Split on newlines so each line of a multi-line message goes through
                        // writeLine and gets the report's current indentation.
                        for (String message : diagnostic.getMessage(null).split("\n")) {
                            reportWriter.writeLine(message);
                        }
                    }
                }
                // Thrown only after every error has been written, so the report holds them all.
                throw new CodeEditorException("The script " + className + " does not compile");
            }
        }
        // Reached only on success, in the order javac wrote the classes.
        for (Map.Entry<String, ByteArrayOutputStream> classFile : classFiles.entrySet()) {
            context.addClass(classFile.getKey(), classFile.getValue().toByteArray());
        }
    }
}
