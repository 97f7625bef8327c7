package com.zendeno.frontend.ide

import com.zendeno.core.model.MethodInfo
import com.zendeno.integrations.data.ClassDescriptor
import com.zendeno.integrations.data.MethodDescriptor

/**
 * Turns the methods of the program's model into the descriptors of the IDE link; each class and
 * method gets one descriptor with a lasting id.
 */
class DescriptorResolver {
    private val classes = HashMap<String, ClassDescriptor>()
    private val methods = HashMap<String, MethodDescriptor>()

    /**
     * A class or package node becomes a descriptor with an empty method name.
     */
    @Synchronized
    fun toMethodDescriptor(methodInfo: MethodInfo): MethodDescriptor = methods.getOrPut(methodInfo.name) {
        // Class ids count up from 0 in the order classes are first seen.
        val classDescriptor = classes.getOrPut(methodInfo.className) { ClassDescriptor(classes.size.toLong(), methodInfo.className) }
        // A method without a model id gets a negative id: the first gets -2, the next -3, because
        // the size is read before the new entry is stored.
        MethodDescriptor(methodInfo.id ?: -2L - methods.size, classDescriptor, methodInfo.methodName ?: "", methodInfo.descriptor ?: "")
    }
}
