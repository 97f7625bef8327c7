package com.zendeno.attach;

import net.n3.nanoxml.IXMLElement;

/**
 * A JVM listed by the attach tool: {@code <process pid="" name=""/>}.
 */
public class AttachProcess extends JvmDescriptor {
    public AttachProcess(IXMLElement element) {
        // A missing pid or name is read as an empty string.
        super(element.getAttribute("pid", ""), element.getAttribute("name", ""));
    }
}
