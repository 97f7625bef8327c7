package com.zendeno.agent.scripts;

import java.util.Map;

/**
 * A compiled "run script" action: the user's script is the body of run. The context keeps values
 * from one run to the next.
 */
public interface RunScript {
    /**
     * The script may store and read any keys in the context.
     */
    void run(Map<Object, Object> scriptContext);
}
