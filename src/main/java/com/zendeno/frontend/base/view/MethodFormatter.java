package com.zendeno.frontend.base.view;

import com.zendeno.api.platform.util.SignatureParser;
import com.zendeno.common.format.time.TimeScale;
import com.zendeno.core.comm.requests.GroupingKind;
import com.zendeno.core.model.MethodInfo;

/**
 * Writes method names as views show them.
 */
public class MethodFormatter {

    /**
     * Writes the method as the options say: the class name, the separator and the method name with
     * its parameter types. Above method aggregation a node is a class or package, which is written
     * as its name only.
     */
    public static void appendMethod(Options options, StringBuilder buffer, String className, MethodInfo method) {
        // Without packages "com.example.Foo" becomes "Foo". A name with no dot stays whole,
        // because lastIndexOf gives -1 and the substring starts at 0.
        String name = options.showPackageName ? className : className.substring(className.lastIndexOf('.') + 1);
        // A null method name is written like a class or package node, as the name alone.
        if (options.aggregationLevel != GroupingKind.METHOD || method.getMethodName() == null) {
            buffer.append(name);
            return;
        }
        if (options.showClassName) {
            // With class "com.example.Foo", method "bar", packages off and arguments off, this
            // gives "Foo.bar".
            buffer.append(name).append(options.separator);
        }
        buffer.append(method.getMethodName());
        if (options.showArguments) {
            // The descriptor is written as readable parameter types inside the parentheses.
            buffer.append('(').append(SignatureParser.getVerbose(method.getDescriptor())).append(')');
        }
    }

    /**
     * The settings of a method text; the setters return the options.
     */
    public static class Options {
        /**
         * The defaults write a method with its class, package and "." separator, without
         * arguments.
         */
        private GroupingKind aggregationLevel = GroupingKind.METHOD;
        private boolean showClassName = true;
        private boolean showArguments;
        private boolean showPackageName = true;
        private String separator = ".";
        private TimeScale timeScale = TimeScale.AUTOMATIC;

        public Options aggregationLevel(GroupingKind aggregationLevel) {
            this.aggregationLevel = aggregationLevel;
            return this;
        }

        public Options showClassName(boolean showClassName) {
            this.showClassName = showClassName;
            return this;
        }

        public Options showArguments(boolean showArguments) {
            this.showArguments = showArguments;
            return this;
        }

        public boolean isShowArguments() {
            return showArguments;
        }

        public Options showPackageName(boolean showPackageName) {
            this.showPackageName = showPackageName;
            return this;
        }

        /**
         * The text between the class name and the method name.
         */
        public Options separator(String separator) {
            this.separator = separator;
            return this;
        }

        /**
         * The unit of the times written with the method.
         */
        public Options timeScale(TimeScale timeScale) {
            this.timeScale = timeScale;
            return this;
        }

        public TimeScale getTimeScale() {
            return timeScale;
        }

        public Options copy() {
            // Returns independent options, so setters on the copy leave this object as it was.
            return new Options().aggregationLevel(aggregationLevel).showClassName(showClassName).showArguments(showArguments)
                    .showPackageName(showPackageName).separator(separator).timeScale(timeScale);
        }
    }
}
