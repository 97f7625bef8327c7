package com.zendeno.frontend;

import com.welneria.framework.agent.SkillInstallConfig;
import com.zendeno.frontend.ui.FramesMessages;

import java.util.Map;

/**
 * The profiler's own AI skill: the resource folder com/zendeno/frontend/skill, with the settings
 * directory and the version filled in.
 */
public class ProfilerSkill {
    public static final String DIR_NAME = "zendeno-profiler";
    public static final String RESOURCE_PATH = "com/zendeno/frontend/skill";

    public static SkillInstallConfig create() {
        FrontendApplication application = FrontendApplication.getInstance();
        // The placeholders become the settings directory's absolute path and the product version.
        // Map.of rejects null values.
        return new SkillInstallConfig(DIR_NAME, RESOURCE_PATH,
                Map.of("{{SETTINGS_DIR}}", application.getDataDirectory().getAbsolutePath(),
                        "{{VERSION}}", application.getProductVersion()),
                FramesMessages.getString("install.skill.description"));
    }
}
