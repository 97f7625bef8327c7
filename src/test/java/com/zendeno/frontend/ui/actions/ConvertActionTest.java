/*
 * Tests converting a saved application session to an offline one. The copy gets a new id, the
 * offline type and an " (offline)" name suffix, and keeps settings such as the splitting cap. It
 * is written out with the configuration, and the original keeps its application type.
 */
package com.zendeno.frontend.ui.actions;

import com.zendeno.config.ListedSession;
import com.zendeno.config.ProfilerConfig;
import com.zendeno.config.session.SessionType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

class ConvertActionTest {

    @Test
    void convertedSessionKeepsSettingsUnderNewIdAndType(@TempDir Path dir) throws Exception {
        ProfilerConfig config = ProfilerConfig.load(dir.toFile());
        ListedSession session = new ListedSession();
        // The id comes from the configuration's own counter, so it is unique among its sessions.
        session.setSessionId(config.nextSessionId());
        session.setName("app");
        session.setSplittingCap(7);
        config.getSessions().add(session);

        // The target type code comes from a ConvertToOfflineAction built with null and is decoded
        // by SessionType.fromCode.
        ListedSession converted = ConvertAction.convert(session, SessionType.fromCode(new ConvertToOfflineAction(null).getTargetType()));
        // Saving after convert persists the copy; the reload finds it at index 1, after the
        // original at index 0.
        config.save();

        ListedSession reloaded = ProfilerConfig.load(dir.toFile()).getSessions().get(1);
        assertEquals(SessionType.OFFLINE, reloaded.getSessionType());
        assertEquals("app (offline)", reloaded.getName());
        assertEquals(7, reloaded.getSplittingCap());
        assertEquals(converted.getId(), reloaded.getId());
        assertNotEquals(session.getId(), reloaded.getId());
        assertEquals(SessionType.APPLICATION, session.getSessionType());
    }
}
