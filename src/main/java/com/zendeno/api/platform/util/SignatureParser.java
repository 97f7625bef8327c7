package com.zendeno.api.platform.util;

import java.lang.constant.ClassDesc;
import java.lang.constant.MethodTypeDesc;
import java.util.stream.Collectors;

/**
 * Reads JVM method descriptors.
 */
public class SignatureParser {

    /**
     * The parameter types of a method descriptor in Java syntax with full class names, separated by
     * ", "; for example "(I[Ljava/lang/String;)V" gives "int, java.lang.String[]".
     */
    public static String getVerbose(String descriptor) {
        // A descriptor with no parameters gives "". A malformed descriptor makes ofDescriptor
        // throw IllegalArgumentException.
        return MethodTypeDesc.ofDescriptor(descriptor).parameterList().stream().map(SignatureParser::typeName).collect(Collectors.joining(", "));
    }

    private static String typeName(ClassDesc type) {
        if (type.isArray()) {
            // Recurses once per dimension, so "[[I" gives "int[][]".
            return typeName(type.componentType()) + "[]";
        }
        if (type.isPrimitive()) {
            return type.displayName();
        }
        String descriptor = type.descriptorString();
        // Strips the leading 'L' and trailing ';'. "Ljava/util/Map$Entry;" gives
        // "java.util.Map$Entry", keeping the '$'.
        return descriptor.substring(1, descriptor.length() - 1).replace('/', '.');
    }
}
