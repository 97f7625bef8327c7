package com.welneria.framework.agent;

/**
 * Whether a skill is installed globally or into a project directory.
 */
public enum InstallScope {
  /**
   * Installs for the user, independent of any project.
   */
  GLOBAL,
  PROJECT
}
